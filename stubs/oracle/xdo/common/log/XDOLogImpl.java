// Stand-in for the XDO library's XDOLogImpl, which no registry serves: writes log lines to a stream.
package oracle.xdo.common.log;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Class Name:XDOLogImpl <br />
 * Description: ログの出力先 (スタブ) <br />
 */
public class XDOLogImpl
{
  private PrintWriter mDestination = null;      //出力先

  /**
   * <pre>
   * 機　能： ログの出力先を設定する。ストリームは呼び出し側が閉じる<br>
   * 引　数： 出力ストリーム<br>
   * 戻り値： なし
   * </pre>
   */
  public void setDestination(OutputStream os)
  {
    mDestination = new PrintWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8), true);
  }

  /**
   * <pre>
   * 機　能： ログ書き込み<br>
   * 引　数： 出力メッセージ<br>
   * 戻り値： なし
   * </pre>
   */
  public void log(String message)
  {
    if (mDestination != null)
    {
      mDestination.println(message);
    }
  }
}
