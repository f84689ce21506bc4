import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Class Name:TBLogger <br />
 * Description: Loggerクラス<br />
 */
public class TBLogger
{
  private String mCurrentDirPath = "";        //カレントディレクトリ

  public File mLogFile = null;                       //ログファイル

  /**
   * Writes go to stdout until setLogs opens the file, or for good if opening fails. This writer
   * has no autoflush.
   */
  private PrintWriter mSystemLog = new PrintWriter(System.out);      //ログ

  /**
   * コンストラクタ
   */
  public TBLogger(String currentDirPath)
  {
    super();
    mCurrentDirPath = currentDirPath;
    // ファイルの有無に関わらずログ削除
    deleteLogs();
  }

  public String getLogFileName()
  {
    return getLogDirName() + "/achecker.log";
  }

  private String getLogDirName()
  {
    return mCurrentDirPath + "/log";
  }

  private boolean createDirs()
  {
    boolean ret = true;
    File logDir = new File(getLogDirName());
    if (!logDir.exists())
    {
      ret = logDir.mkdir();
      if (!ret)
      {
        System.out.println("Log Dir creations failed");
      }
    }
    return ret;
  }

  /**
   * <pre>
   * 機　能： ログの開始<br>
   * 引　数： なし<br>
   * 戻り値： なし
   * 例　外： なし
   * </pre>
   */
  public void setLogs()
  {
    createDirs();
    // ファイルオブジェクトを作成
    File logFile = new File(getLogFileName());
    try
    {
      //PrintWriterの取得
      mSystemLog = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile),"UTF-8"),true);
    } catch (IOException ex)
    {
      ex.printStackTrace(System.err);
    }
  }

  /**
   * <pre>
   * 機　能： ログ書き込み<br>
   * 引　数： 出力メッセージ<br>
   * 戻り値： なし
   * 例　外： なし
   * </pre>
   */
  public void println(String message)
  {
    mSystemLog.println(message);
  }
  
  public void println(Object obj)
  {
    mSystemLog.println(obj);
  }

  /**
   * <pre>
   * 機　能： ログの終了<br>
   * 引　数： なし<br>
   * 戻り値： なし
   * 例　外： なし
   * </pre>
   */
  public void closeLogs()
  {
    mSystemLog.close();
  }

  /**
   * <pre>
   * 機　能： ログファイルを削除<br>
   * 引　数： なし<br>
   * 戻り値： なし
   * 例　外： なし
   * </pre>
   */
  private void deleteLogs()
  {
    File logFile = new File(getLogFileName());
    if (logFile.exists())
    {
      logFile.delete();
    }
  }

  public PrintWriter getLogWriter()
  {
    return mSystemLog;
  }

  /**
   * <pre>
   * 機　能： ログファイルを開いてシステムを終了する<br>
   * 引　数： なし<br>
   * 戻り値： なし
   * 例　外： なし
   * </pre>
   */
  public void showLogFile()
  {
    closeLogs();

    // Windows only. %~sa turns the quoted path into its short form, so START receives a path
    // without spaces and opens it with the associated program.
    String cmd = "cmd.exe /C FOR %a In (\"" + getLogFileName() + "\") DO START %~sa";
    runCmd(cmd);

    // システムを終了する
    System.exit(0);
  }

  /**
   * <pre>
   * 機　能： cmd起動<br>
   * 引　数： String<br>
   * 戻り値： なし
   * 例　外：
   * </pre>
   */
  public void runCmd(String cmd)
  {
    Process process = null;
    InputStream is;
    BufferedReader br;
    try
    {
      // exec splits the command on whitespace. Stdout is read to the end so the child cannot block
      // on a full pipe, and all exceptions are discarded.
      process = Runtime.getRuntime().exec(cmd);
      is = process.getInputStream();
      br = new BufferedReader(new InputStreamReader(is));
      String line = null;
      // 出力を読み捨てる
      while ((line = br.readLine()) != null)
      {
      }

    } catch (Exception e)
    {
    }
  }
}
