package vector.davinci.eclipse.rcp.ecuextract;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One run of the program as a user starts it: the start script in its own process, with a fresh
 * workspace.
 */
public class Run
{
  public final int exitValue;
  public final String output;

  public Run(File dir, String... args) throws Exception
  {
    List<String> command = new ArrayList<String>();
    command.add(new File("dvecuexgen").getAbsolutePath());
    command.add("-data");
    command.add(new File(dir, ".workspace").getAbsolutePath());
    command.addAll(Arrays.asList(args));
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    exitValue = process.waitFor();
  }

  /** True if the output holds the message with this id. */
  public boolean has(int id)
  {
    return output.contains(String.format("DVECUExGen%04d:", id));
  }

  public static File write(File dir, String name, String content) throws IOException
  {
    File file = new File(dir, name);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    return file;
  }

  @Override
  public String toString()
  {
    return "exit " + exitValue + ":\n" + output;
  }
}
