// Stand-in for the XDO library's AccessibilityChecker, which no registry serves: checks an RTF
// template for a title, alternative text on its pictures and a header row on its tables.
package oracle.xdo.template.rtf.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import oracle.xdo.common.log.Logger;

/**
 * Class Name:AccessibilityChecker <br />
 * Description: RTFテンプレートのアクセシビリティチェック (スタブ) <br />
 */
public class AccessibilityChecker
{
  private String mRTFPath;                                      // チェックするRTFファイル
  private String mTitle = null;                                 // {\info{\title ...}} の文字列
  private List<Group> mPictures = new ArrayList<Group>();       // \pict グループ (ファイル順)
  private List<String> mTableProblems = new ArrayList<String>(); // ヘッダー行のない表
  private int mTableCount = 0;                                  // 表の数
  private boolean mTableOpen = false;                           // 表の中にいるか
  private boolean mRowHeader = false;                           // 現在の行定義に \trhdr があるか
  private String mMessage = "";
  private int mStatus = 0;

  /**
   * RTFのグループ { ... }。名前はグループ内の最初の制御語 (\* は除く)
   */
  private static class Group
  {
    Group mParent;
    String mName = null;
    StringBuilder mText = new StringBuilder();
    boolean mInTable;           // 段落が \intbl か (グループを抜けると元に戻る)
    boolean mDescribed = false; // wzDescription を持つか
    String mSn = "";
    String mSv = "";

    Group(Group parent)
    {
      mParent = parent;
      mInTable = parent != null && parent.mInTable;
    }

    boolean within(String name)
    {
      for (Group g = this; g != null; g = g.mParent)
      {
        if (name.equals(g.mName))
        {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * コンストラクタ
   */
  public AccessibilityChecker(String rtfPath)
  {
    mRTFPath = rtfPath;
  }

  /**
   * <pre>
   * 機　能： RTFファイルを読んでチェックする<br>
   * 引　数： なし<br>
   * 戻り値： なし
   * 例　外： IOException ファイルが読めない場合
   * </pre>
   */
  public void check() throws IOException
  {
    Logger.log("AccessibilityChecker: " + mRTFPath);
    InputStream is = new FileInputStream(mRTFPath);
    try
    {
      parse(new String(is.readAllBytes(), StandardCharsets.ISO_8859_1));
    } finally
    {
      is.close();
    }
    List<String> problems = new ArrayList<String>();
    if (mTitle == null || mTitle.trim().isEmpty())
    {
      problems.add("The document has no title.");
    }
    for (int i = 0; i < mPictures.size(); i++)
    {
      if (!hasDescription(mPictures.get(i)))
      {
        problems.add("Picture " + (i + 1) + " has no alternative text.");
      }
    }
    problems.addAll(mTableProblems);
    mStatus = problems.isEmpty() ? 0 : 1;
    if (problems.isEmpty())
    {
      problems.add("No accessibility problems were found.");
    }
    for (String problem : problems)
    {
      Logger.log(problem);
    }
    mMessage = String.join(System.lineSeparator(), problems);
  }

  public String getMessage()
  {
    return mMessage;
  }

  /**
   * 0: 問題なし、1: 問題あり
   */
  public int getStatus()
  {
    return mStatus;
  }

  /**
   * A picture is described by its own \picprop, or else by the \shpinst of the \shp holding it.
   */
  private boolean hasDescription(Group pict)
  {
    if (pict.mDescribed)
    {
      return true;
    }
    for (Group g = pict.mParent; g != null; g = g.mParent)
    {
      if ("shp".equals(g.mName))
      {
        return g.mDescribed;
      }
    }
    return false;
  }

  private void parse(String rtf)
  {
    Group root = new Group(null);
    Group cur = root;
    int i = 0;
    int n = rtf.length();
    while (i < n)
    {
      char c = rtf.charAt(i++);
      if (c == '{')
      {
        cur = new Group(cur);
      } else if (c == '}')
      {
        if (cur != root)
        {
          closeGroup(cur);
          cur = cur.mParent;
        }
      } else if (c == '\\' && i < n)
      {
        char d = rtf.charAt(i);
        if (isLetter(d))
        {
          int start = i;
          while (i < n && isLetter(rtf.charAt(i)))
          {
            i++;
          }
          String word = rtf.substring(start, i);
          int sign = 1;
          if (i < n && rtf.charAt(i) == '-')
          {
            sign = -1;
            i++;
          }
          int param = 0;
          while (i < n && Character.isDigit(rtf.charAt(i)))
          {
            param = param * 10 + (rtf.charAt(i++) - '0');
          }
          param *= sign;
          if (i < n && rtf.charAt(i) == ' ')
          {
            i++;
          }
          controlWord(cur, word, param);
          if ("bin".equals(word))
          {
            i += param;                 // binary picture data
          }
        } else if (d == '\'' && i + 2 < n)
        {
          cur.mText.append((char) Integer.parseInt(rtf.substring(i + 1, i + 3), 16));
          i += 3;
        } else
        {
          i++;
          if (d == '\\' || d == '{' || d == '}')
          {
            cur.mText.append(d);
          }
        }
      } else if (c != '\r' && c != '\n')
      {
        cur.mText.append(c);
      }
    }
  }

  private static boolean isLetter(char c)
  {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
  }

  private void controlWord(Group cur, String word, int param)
  {
    if (cur.mName == null)
    {
      cur.mName = word;
      if ("pict".equals(word) && !cur.within("nonshppict"))
      {
        mPictures.add(cur);
      }
    }
    if ("u".equals(word))
    {
      cur.mText.append((char) param);
    } else if ("pard".equals(word))
    {
      cur.mInTable = false;
    } else if ("intbl".equals(word))
    {
      cur.mInTable = true;
    } else if ("par".equals(word) && !cur.mInTable)
    {
      mTableOpen = false;               // a paragraph outside a table ends the table
    } else if ("trowd".equals(word))
    {
      mRowHeader = false;
    } else if ("trhdr".equals(word))
    {
      mRowHeader = true;
    } else if ("row".equals(word) && !mTableOpen)
    {
      mTableOpen = true;                // the first row of a new table
      mTableCount++;
      if (!mRowHeader)
      {
        mTableProblems.add("Table " + mTableCount + " has no header row.");
      }
    }
  }

  private void closeGroup(Group g)
  {
    Group p = g.mParent;
    String text = g.mText.toString().trim();
    if ("sn".equals(g.mName))
    {
      p.mSn = text;
    } else if ("sv".equals(g.mName))
    {
      p.mSv = text;
    } else if ("sp".equals(g.mName) && "wzDescription".equals(g.mSn) && !g.mSv.isEmpty())
    {
      p.mDescribed = true;
    } else if ("picprop".equals(g.mName) || "shpinst".equals(g.mName))
    {
      p.mDescribed |= g.mDescribed;
    } else if ("title".equals(g.mName) && "info".equals(p.mName))
    {
      mTitle = text;
    }
  }
}
