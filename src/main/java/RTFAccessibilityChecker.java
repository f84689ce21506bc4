/*
 * Runs the XDO AccessibilityChecker on an RTF template named by the first argument, using the
 * second argument as the working directory under which log/ and tmp/ live. main first clears
 * outcome files left by an earlier run, makes both directories, copies the template to tmp/tmp.rtf
 * and then calls runRTFChecker on that copy. runRTFChecker sends the library's log to
 * log/xdoachecker.log, writes the checker message to tmp/achecker.txt and records the status
 * through ReturnFile. Setup failures exit with code 1 after writing "1" to the return file;
 * otherwise a completion file is written and the exit code is 0.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import oracle.xdo.common.log.Logger;
import oracle.xdo.common.log.XDOLogImpl;
import oracle.xdo.template.rtf.util.AccessibilityChecker;

/**
 * Class Name:RTFAccessibilityChecker <br />
 * Description: RTFテンプレートのアクセシビリティチェックを実行する <br />
 * 
 */
public class RTFAccessibilityChecker
{
  private int mCurrentLogLevel = 5;                             // ログレベル
  public final static String mOutTxtFileName = "achecker.txt";  // チェッカー結果ファイル名
  public final static String mTmpRTFFileName = "tmp.rtf";       // 一時テンプレートファイル
  public final static String mTmpXSLFileName = "tmp.xsl";       // 一時テンプレートファイル
  public File mInTemplateFile = null;                           // 入力テンプレートファイル
  public File mTmpRTFFile = null;                               // 出力一時テンプレートファイル
  public File mTmpXSLFile = null;                               // tmp.xsl
  public File mOutFile = null;                                  // 結果出力ファイル
  public File mLogFile = null;                                  // ログファイル
  private static String mLogDir = "/log/";
  private static String mTmpDir = "/tmp/";
  private TBLogger mLg;
  public String mCurrentDirPath = "";
  protected ReturnFile mRf;                                  //処理結果ファイルオブジェクト

  /**
   * 引数: [0] テンプレートファイルパス、[1] カレントディレクトリ
   */
  public static void main(String[] args)
  {
    RTFAccessibilityChecker ta = new RTFAccessibilityChecker();
    ta.mInTemplateFile = new File(args[0]);      //TMPLT FILE PATH
    ta.mCurrentDirPath = args[1];                 //カレントディレクトリ
    ta.mOutFile = new File(ta.mCurrentDirPath + mTmpDir, mOutTxtFileName);            //アクセシビリティ出力用
    ta.mTmpRTFFile = new File(ta.mCurrentDirPath + mTmpDir + mTmpRTFFileName);        //入力テンプレートコピー
    ta.mTmpXSLFile = new File(ta.mCurrentDirPath + mTmpDir, mTmpXSLFileName);         //テンポラリXSLファイル
    ta.mLogFile = new File(ta.mCurrentDirPath + mLogDir, "xdoachecker.log");          //ログファイル
    // The TBLogger constructor deletes an old log/achecker.log, and setLogs creates log/ and
    // reopens that file; before setLogs, println writes to System.out.
    ta.mLg = new TBLogger(ta.mCurrentDirPath);
    ta.mLg.setLogs();   //ログ出力の開始
    //処理結果ファイルの削除
    ta.mRf = new ReturnFile(ta.mCurrentDirPath);
    // Returns false if either marker file existed and could not be deleted; the logs are closed
    // before the failure marker is written, and createReturnFile recreates tmp/ itself when
    // needed.
    boolean ret = ta.mRf.deleteReturnFile();
    if (!ret)
    {
      ta.mLg.println("Return File delete failed.");
      ta.mLg.closeLogs();
      ta.mRf.createReturnFile(false);
      System.exit(1);
    }
    //アクセシビリティチェッカーファイルの削除
    if (ta.mOutFile.exists())
    {
      // Removed up front so that, if runRTFChecker throws before writing, no message from a
      // previous run remains in tmp/achecker.txt.
      ret = ta.mOutFile.delete();
      if (!ret)
      {
        ta.mLg.println("Accessibility Checker File delete failed.");
        ta.mLg.closeLogs();
        ta.mRf.createReturnFile(false);
        System.exit(1);
      }
    }
    //ディレクトリ作成
    ret = ta.createDirs();
    if (ret)
    {
      //Create Success
    } else
    {
      ta.mLg.closeLogs();
      ta.mRf.createReturnFile(false);
      System.exit(1);
    }
    //入力テンプレートを一時ファイルへコピーしておく
    ta.copyFiles(ta.mInTemplateFile, ta.mTmpRTFFile);

    // False only when an exception was thrown; a check that finds problems still returns true and
    // reports them through the return file, and the exit code is 0 in both cases.
    ret = ta.runRTFChecker();
    if (ret)
    {
      ta.mRf.createCompletionFile(true);     //処理完了のフラグ
    } else
    {
      ta.mRf.createCompletionFile(false);
    }
    ta.mLg.closeLogs();
    System.exit(0);
  }

  /**
   * <pre>
   * 機　能： RTF Accessibility Checkerを実施する<br>
   * 引　数： なし<br>
   * 戻り値： 成功：true、例外発生：false
   * 例　外：
   * </pre>
   */
  private boolean runRTFChecker()
  {
    try
    {
      //ログ出力関連
      mLg.println("Run XDO AccessibilityChecker Start");
      Date currentTime = new Date();
      DateFormat dformat = DateFormat.getDateTimeInstance();
      mLg.println(dformat.format(currentTime));
      XDOLogImpl xdoLog = new XDOLogImpl();
      // Installed as the library's global Logger before check() so its output lands in
      // log/xdoachecker.log; the stream stays open until the check has finished.
      FileOutputStream os = new FileOutputStream(mLogFile.getAbsolutePath());                   //ログファイルパス
      xdoLog.setDestination(os);
      Logger.setLog(xdoLog);

      //AccessibilityCheckerを実施
      mLg.println("RTF file: " + mTmpRTFFile.getAbsolutePath());
      // Checks the copy in tmp/, not the file given on the command line.
      AccessibilityChecker rc = new AccessibilityChecker(mTmpRTFFile.getAbsolutePath());     //テンプレートパス
      rc.check();

      String checkerMsg = rc.getMessage();	//メッセージ
      int checkerStatus = rc.getStatus();	    //リターンステータス

      //checkerMsgを結果出力ファイルに書き出す
      PrintWriter outWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(mOutFile.getAbsolutePath()), "UTF-8"),true);
      outWriter.println(checkerMsg);
      outWriter.close();

      // Status 0 writes "0" to the return file and any other status writes "1"; if an exception
      // occurs before this point, no return file is written for this run.
      if (checkerStatus == 0)                   //チェッカー結果が正常の場合
      {
        mRf.createReturnFile(true);
      }else
      {
        mRf.createReturnFile(false);
      }
      mLg.println("Run XDO AccessibilityChecker end");
      os.flush();
      os.close();
    } 
    catch (Exception e)
    {
      // The stack trace goes to the TBLogger writer, which is log/achecker.log once setLogs has
      // run.
      e.printStackTrace(mLg.getLogWriter());
      return false;
    } 
    
    return true;
  }

  /**
   * <pre>
   * 機　能： テンポラリファイルを保管するディレクトリ、ログファイルディレクトリの作成<br>
   * 引　数： <br>
   * 戻り値： boolean
   * 例　外： <br>
   * </pre>
   */
  private boolean createDirs()
  {
    // Both directories are attempted even if the first fails; the result is false if either mkdir
    // failed and true when both already existed.
    boolean ret = true;
    File logDir = new File(mCurrentDirPath + mLogDir);
    File tmpDir = new File(mCurrentDirPath + mTmpDir);
    if (!logDir.exists())                     //ログディレクトリの存在の確認
    {
      if (!logDir.mkdir())
      {
        ret = false;
        System.out.println("Log Dir creations failed");
      }
    }
    //テンポラリファイル用ディレクトリの存在の確認
    if (!tmpDir.exists())
    {
      if (!tmpDir.mkdir())
      {
        ret = false;
        System.out.println("Tmp Dir creations failed");
      }
    }

    return ret;
  }

  /**
   * <pre>
   * 機　能： ファイルのコピー<br>
   * 引　数： <br>
   * 戻り値： <br>
   * 例　外： <br>
   * </pre>
   */
  private void copyFiles(File src, File tg)
  {
    try (FileInputStream fis = new FileInputStream(src);     //ソースファイル入力
        FileOutputStream fos = new FileOutputStream(tg))     //ターゲットファイル出力
    {
      // Each pass writes only the count just read, so a short final read, such as the last 88
      // bytes of a 600-byte file, is not padded to 256.
      byte data[] = new byte[256];
      int size;
      while((size = fis.read(data)) != -1)
      {
        fos.write(data, 0, size);
      }
      fos.flush();
    } catch (FileNotFoundException e)
    {
      tg.delete();     // so an earlier run's copy is not checked
      e.printStackTrace(mLg.getLogWriter());
    }catch (IOException e)
    {
      tg.delete();
      e.printStackTrace(mLg.getLogWriter());
    }
  }
  
}
