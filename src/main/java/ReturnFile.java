/*
 * Keeps two one-line marker files in the working directory's tmp/ that report a run's outcome: the
 * return file holds "0" for success or "1" for failure, and the completion file always holds "0".
 * deleteReturnFile clears both before a run; createFile recreates tmp/ when absent, overwrites the
 * target as UTF-8, and prints I/O errors to System.err instead of throwing.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Class Name:ReturnFile <br />
 * Description: 処理結果ファイルの作成・削除 <br />
 */
public class ReturnFile 
{
  private final static String mReturnFileName = "RunRTFAccessibilityChecker_ret.txt";
  private final static String mCompletionFileName = "RunRTFAccessibilityChecker_ret_e.txt";
  private String mCurrentDirPath = "";          //カレントディレクトリ

  public File mReturnFile = null;              //処理結果ファイル

  /**
   * コンストラクタ
   */
  public ReturnFile(String curDir)
  {
    super();
    mCurrentDirPath = curDir;
  }

  /**
   * <pre>
   * 機　能： 処理結果ファイルを削除する<br>
   * 引　数： <br>
   * 戻り値： 成功：true、失敗：false<br>
   * 例　外： <br>
   * </pre>
   */
  public boolean deleteReturnFile()
  {
    boolean ret = true;
    File returnFile = new File(getReturnFilePath(mReturnFileName));
    File completionFile = new File(getReturnFilePath(mCompletionFileName));
    //処理結果ファイルを削除
    if (returnFile.exists())
    {
      ret = returnFile.delete();
    }
    if (completionFile.exists())
    {
      // The delete call comes first so it runs even when the return file's delete already failed;
      // "&& ret" keeps that earlier failure, so false then true gives false.
      ret = completionFile.delete() && ret;
    }
    return ret;
  }
  
  private String getReturnFilePath(String fileName)
  {
    return getTmpDirName() + fileName;
  }

  private String getTmpDirName()
  {
    // Same "/tmp/" as RTFAccessibilityChecker.mTmpDir, so these markers share the directory with
    // tmp.rtf and achecker.txt.
    return mCurrentDirPath + "/tmp/";
  }

  private boolean createDirs()
  {
    boolean ret = true;
    File tmpDir = new File(getTmpDirName());
    if (!tmpDir.exists())
    {
      ret = tmpDir.mkdir();
    }

    return ret;
  }

  /**
   * createCompletionFile 処理完了のフラグ作成<br>
   * 引数に関わらず成功を書き込む<br>
   */
  public void createCompletionFile(boolean val)
  {
    createFile(mCompletionFileName, true);
  }

  /**
   * createReturnFile XDOからの情報で処理結果を返す<br>
   * 引数に成功失敗を与える<br>
   */
  public void createReturnFile(boolean val)
  {
    createFile(mReturnFileName, val);
  }

  /**
   * createFile 処理結果ファイルに成功(0)・失敗(1)を書き込む<br>
   */
  private void createFile(String fileName, boolean val)
  {
    // Its result is ignored; if tmp/ cannot be made, the FileOutputStream below fails and the
    // IOException is only printed.
    createDirs();
    // ファイルオブジェクトを作成
    File returnFile = new File(getReturnFilePath(fileName));
    try
    {
      //PrintWriterの取得
      PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(returnFile),"UTF-8"),true);

      // 書き込む文字列を作成
      if (val)
      { // 成功の場合
        pw.println("0");
      } else
      { // 失敗の場合
        pw.println("1");
      }
      pw.close();
    } catch (IOException ex)
    {
      ex.printStackTrace(System.err);
    }
  }
}
