// Stand-in for the XDO library's Logger, which no registry serves: one log for the whole JVM.
package oracle.xdo.common.log;

/**
 * Class Name:Logger <br />
 * Description: ライブラリ共通のログ (スタブ) <br />
 */
public class Logger
{
  private static XDOLogImpl mLog = null;        //ログ

  /**
   * <pre>
   * 機　能： ログを設定する<br>
   * 引　数： ログ<br>
   * 戻り値： なし
   * </pre>
   */
  public static void setLog(XDOLogImpl log)
  {
    mLog = log;
  }

  /**
   * <pre>
   * 機　能： ログ書き込み。ログが未設定なら何もしない<br>
   * 引　数： 出力メッセージ<br>
   * 戻り値： なし
   * </pre>
   */
  public static void log(String message)
  {
    if (mLog != null)
    {
      mLog.log(message);
    }
  }
}
