package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the remote ECG service's FTP server (which can't be had here, and no registry serves
 * an embeddable one): one account, passive mode, files and folders in memory. It speaks the
 * commands the app's FTPManager sends through commons-net: USER, PASS, TYPE, CWD, MKD, PWD, PASV,
 * STOR, RETR, NOOP, QUIT. Paths are taken with '/' or '\' as separator.
 */
public class StandInFtp {
    private final String user;
    private final String password;
    /** Absolute path ("/ecg/17/a.pdf") -> content; a folder is a key ending in '/'. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private ServerSocket control;

    public StandInFtp(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void start(int port) throws IOException {
        control = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!control.isClosed()) {
                try {
                    Socket s = control.accept();
                    Thread session = new Thread(() -> serve(s), "stand-in-ftp-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-ftp");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        try {
            control.close();
        } catch (IOException ignored) {
        }
    }

    static String resolve(String cwd, String path) {
        String p = path.replace('\\', '/');
        String full = p.startsWith("/") ? p : cwd + (cwd.endsWith("/") ? "" : "/") + p;
        return full.replaceAll("/+", "/");
    }

    private void serve(Socket s) {
        String cwd = "/";
        boolean loggedIn = false;
        String name = null;
        ServerSocket passive = null;
        try (Socket socket = s;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            out.print("220 stand-in FTP\r\n");
            out.flush();
            String line;
            while ((line = in.readLine()) != null) {
                int sp = line.indexOf(' ');
                String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase();
                String arg = sp < 0 ? "" : line.substring(sp + 1);
                String reply;
                if (cmd.equals("USER")) {
                    name = arg;
                    reply = "331 password please";
                } else if (cmd.equals("PASS")) {
                    loggedIn = user.equals(name) && password.equals(arg);
                    reply = loggedIn ? "230 logged in" : "530 login incorrect";
                } else if (cmd.equals("QUIT")) {
                    out.print("221 bye\r\n");
                    out.flush();
                    return;
                } else if (!loggedIn) {
                    reply = "530 not logged in";
                } else if (cmd.equals("TYPE") || cmd.equals("NOOP")) {
                    reply = "200 ok";
                } else if (cmd.equals("PWD")) {
                    reply = "257 \"" + cwd + "\"";
                } else if (cmd.equals("CWD")) {
                    String dir = resolve(cwd, arg);
                    boolean exists = dir.equals("/") || files.containsKey(dir + "/");
                    cwd = exists ? dir : cwd;
                    reply = exists ? "250 ok" : "550 no such folder";
                } else if (cmd.equals("MKD")) {
                    String dir = resolve(cwd, arg);
                    reply = files.putIfAbsent(dir + "/", new byte[0]) == null ? "257 \"" + dir + "\" created" : "550 exists";
                } else if (cmd.equals("PASV")) {
                    passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    int port = passive.getLocalPort();
                    reply = "227 Entering Passive Mode (127,0,0,1," + (port >> 8) + "," + (port & 255) + ")";
                } else if ((cmd.equals("RETR") || cmd.equals("STOR")) && passive != null) {
                    String path = resolve(cwd, arg);
                    byte[] content = files.get(path);
                    if (cmd.equals("RETR") && content == null) {
                        passive.close();
                        passive = null;
                        reply = "550 no such file";
                    } else {
                        out.print("150 opening data connection\r\n");
                        out.flush();
                        try (Socket data = passive.accept()) {
                            if (cmd.equals("STOR")) {
                                files.put(path, readAll(data.getInputStream()));
                            } else {
                                data.getOutputStream().write(content);
                            }
                        }
                        passive.close();
                        passive = null;
                        reply = "226 done";
                    }
                } else {
                    reply = "502 not implemented";
                }
                out.print(reply + "\r\n");
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
