/*
 * Runs the checker's main class in a child JVM on a template and a work folder, then asserts on
 * the files that run leaves in the work folder. Each test builds its inputs inside a JUnit
 * temporary folder, so runs never see each other's files. The assertions pin down the exit code,
 * two flag files, the message file, the template copy and two logs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program as a user does, as a child java process, on templates written here.
 */
public class RTFAccessibilityCheckerTest
{
  /**
   * A fresh folder per test lets every test create "work" under the same name.
   */
  @Rule
  public TemporaryFolder mFolder = new TemporaryFolder();

  // Over 256 bytes, so the copy loop runs more than once. The \nonshppict copy has no alt text and
  // must not count; the second table row needs no header.
  private static final String ACCESSIBLE = "{\\rtf1\\ansi{\\info{\\title Sales report}}\n"
      + "{\\shp{\\*\\shpinst{\\sp{\\sn wzDescription}{\\sv Logo}}{\\sp{\\sn pib}{\\sv {\\pict\\pngblip 89504e47}}}}}\n"
      + "{\\*\\shppict{\\pict{\\*\\picprop{\\sp{\\sn wzDescription}{\\sv Chart}}}\\pngblip 89504e470d0a}}"
      + "{\\nonshppict{\\pict\\wmetafile8 0100}}\n\\pard Intro\\par\n"
      + "\\trowd\\trhdr\\cellx2000\\cellx4000\\pard\\intbl Name\\cell Total\\cell\\row\n"
      + "\\trowd\\cellx2000\\cellx4000\\pard\\intbl A\\cell 10\\cell\\row\n\\pard After\\par\n}\n";

  // Untitled; picture 2 has an empty description; a plain paragraph starts table 2, which has no header.
  private static final String INACCESSIBLE = "{\\rtf1\\ansi{\\info{\\title }}\n"
      + "{\\*\\shppict{\\pict{\\*\\picprop{\\sp{\\sn wzDescription}{\\sv Logo}}}\\pngblip 00}}\n"
      + "{\\*\\shppict{\\pict{\\*\\picprop{\\sp{\\sn wzDescription}{\\sv }}}\\pngblip 00}}\n"
      + "\\trowd\\trhdr\\cellx2000\\pard\\intbl Head\\cell\\row\n\\pard Between\\par\n"
      + "\\trowd\\cellx2000\\pard\\intbl Data\\cell\\row\n}\n";

  /**
   * RET holds "0" when the template passes and "1" when problems are found or the run exits early.
   * RET_E holds "0" after a run that finishes, and is removed on early exit.
   */
  private static final String RET = "tmp/RunRTFAccessibilityChecker_ret.txt";
  private static final String RET_E = "tmp/RunRTFAccessibilityChecker_ret_e.txt";

  private int run(String templatePath, File work) throws Exception
  {
    // Using this JVM's java.home and class path lets the child load the same compiled classes,
    // stubs included.
    ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), "RTFAccessibilityChecker", templatePath, work.getPath());
    // Merged output is discarded, so the child cannot block on a full pipe. waitFor returns its
    // exit code.
    return pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
  }

  private File write(File file, String text) throws IOException
  {
    // Creates nested parents such as tmp/achecker.txt for a keep file.
    file.getParentFile().mkdirs();
    // ISO-8859-1 stores each char as one byte, so the file's bytes match the string for the copy
    // comparison.
    Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    return file;
  }

  private String read(File work, String name) throws IOException
  {
    // Trimming drops a trailing line separator, so flags compare as bare "0" or "1".
    return new String(Files.readAllBytes(new File(work, name).toPath()), StandardCharsets.UTF_8).trim();
  }

  @Test
  public void accessibleTemplatePasses() throws Exception
  {
    File template = write(mFolder.newFile("a.rtf"), ACCESSIBLE);
    File work = mFolder.newFolder("work");
    assertEquals(0, run(template.getPath(), work));
    assertEquals("0", read(work, RET));
    assertEquals("0", read(work, RET_E));
    assertEquals("No accessibility problems were found.", read(work, "tmp/achecker.txt"));
    // tmp/tmp.rtf must be a byte-for-byte copy of the template.
    assertArrayEquals(Files.readAllBytes(template.toPath()), Files.readAllBytes(new File(work, "tmp/tmp.rtf").toPath()));
    assertTrue(read(work, "log/achecker.log").contains("Run XDO AccessibilityChecker end"));
    assertTrue(read(work, "log/xdoachecker.log").contains("tmp.rtf"));
  }

  @Test
  public void templateWithAllThreeProblemsFails() throws Exception
  {
    File template = write(mFolder.newFile("b.rtf"), INACCESSIBLE);
    File work = mFolder.newFolder("work");
    assertEquals(0, run(template.getPath(), work));
    assertEquals("1", read(work, RET));
    assertEquals("0", read(work, RET_E));
    // Problems come in this order: title, then pictures in file order, then tables, joined by the
    // platform separator. Picture 2 fails because its description value is empty.
    assertEquals(String.join(System.lineSeparator(), "The document has no title.",
        "Picture 2 has no alternative text.", "Table 2 has no header row."), read(work, "tmp/achecker.txt"));
  }

  @Test
  public void missingTemplateLeavesNoEarlierResults() throws Exception
  {
    File work = mFolder.newFolder("work");
    // Results left by an earlier run must be deleted before the missing template is reported.
    write(new File(work, "tmp/achecker.txt"), "old");
    write(new File(work, RET), "0");
    write(new File(work, "tmp/tmp.rtf"), ACCESSIBLE);    // an earlier run's copy
    // A missing template still gives exit code 0. The failure shows up only in the log and in the
    // absent results.
    assertEquals(0, run(new File(work, "missing.rtf").getPath(), work));
    assertFalse(new File(work, "tmp/achecker.txt").exists());
    assertFalse(new File(work, RET).exists());
    assertEquals("0", read(work, RET_E));
    assertTrue(read(work, "log/achecker.log").contains("FileNotFoundException"));
  }

  @Test
  public void earlyExitLeavesNoCompletionFlag() throws Exception
  {
    File template = write(mFolder.newFile("a.rtf"), ACCESSIBLE);
    File work = mFolder.newFolder("work");
    write(new File(work, RET_E), "0");
    // Writing a file inside tmp/achecker.txt makes it a non-empty folder, so deleting it fails.
    write(new File(work, "tmp/achecker.txt/keep"), "x");    // a folder that can't be deleted
    // The failed delete ends the run with exit code 1. RET is written as "1" and RET_E is removed.
    assertEquals(1, run(template.getPath(), work));
    assertTrue(read(work, "log/achecker.log").contains("Accessibility Checker File delete failed."));
    assertEquals("1", read(work, RET));
    assertFalse(new File(work, RET_E).exists());
  }
}
