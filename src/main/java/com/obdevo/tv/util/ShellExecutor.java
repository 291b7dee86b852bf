/*
 * Runs shell commands by starting su or sh and writing the commands to its standard input. It
 * returns a ShellResult with the exit code and, when requested, the collected stdout and stderr
 * text. The single-command methods wrap execCommands, and isRootAvailable uses it to probe for su.
 */
package com.obdevo.tv.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellExecutor {
    public static ShellResult execCommand(String command, boolean isSu) {
        return execCommands(new String[] {command}, isSu, true);
    }

    public static ShellResult execWithOutput(String command, boolean isSu, boolean getOutput) {
        return execCommands(new String[] {command}, isSu, getOutput);
    }

    /**
     * The exit code stays -1 when commands is null or empty, when the shell cannot start, or when
     * waiting is interrupted. Both output strings are null unless getOutput is true.
     */
    public static ShellResult execCommands(String[] commands, boolean isSu, boolean getOutput) {
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new ShellResult(-1, null, null);
        }
        Process process = null;
        DataOutputStream os = null;
        BufferedReader osReader = null;
        BufferedReader esReader = null;
        StringBuilder osOut = null;
        StringBuilder esOut = null;
        try {
            process = Runtime.getRuntime().exec(isSu ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            // Each command goes on its own line; null entries are skipped, so an all-null array
            // still runs an empty shell.
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // exit ends the shell after the last command, which lets the output readers reach end
            // of stream and lets waitFor return.
            os.writeBytes("exit\n");
            os.flush();
            if (getOutput) {
                osOut = new StringBuilder();
                esOut = new StringBuilder();
                osReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                esReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                // Both pipes are read while the command runs, stderr on its own thread, so a full
                // pipe cannot block the command before it exits.
                final BufferedReader errReader = esReader;
                final StringBuilder errOut = esOut;
                Thread errorReader = new Thread() {
                    @Override
                    public void run() {
                        try {
                            String line;
                            while ((line = errReader.readLine()) != null) {
                                errOut.append(line);
                            }
                        } catch (IOException e) {
                            // as below, whatever was read so far is kept
                        }
                    }
                };
                errorReader.start();
                String s;
                // readLine strips line breaks, so lines are joined with no separator: output
                // "a\nb" is stored as "ab", and stderr is joined the same way.
                while ((s = osReader.readLine()) != null) {
                    osOut.append(s);
                }
                errorReader.join();
            }
            result = process.waitFor();
        } catch (IOException e) {
            // I/O failures are not logged; whatever output was read so far is returned
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (osReader != null) {
                    osReader.close();
                }
                if (esReader != null) {
                    esReader.close();
                }
            } catch (IOException e) {
                ErrorLogger.logError(e);
            }
            // destroy also runs on the failure paths, ending the shell if it is still running.
            if (process != null) {
                process.destroy();
            }
        }
        return new ShellResult(result, osOut == null ? null : osOut.toString(),
                esOut == null ? null : esOut.toString());
    }

    /**
     * Runs echo root under su without collecting output, and only exit code 0 counts. A missing su
     * binary, a refused grant or an interrupted wait all give false.
     */
    public static boolean isRootAvailable() {
        try {
            ShellResult result = execWithOutput("echo root", true, false);
            return result.exitCode == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
