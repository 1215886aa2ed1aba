/*
 * Stand-in for the web services the program calls by fixed URL, which cannot be reached here:
 * EBI's EPCLUST and SEQLOGO, the MIPS Arabidopsis gene pages, the annotation server and an
 * AlignACE server. One small HTTP server, started from the repository root with
 *   java stubs/web/StandInServer.java PORT
 * which the program reaches as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT),
 * so no URL in the program changes. Every page is built from the request and from the files kept
 * beside this one (mips-genes.txt, GeneDescription.txt), in the layout the program's parsing
 * expects.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Each request goes through handle, which picks a page by the request's host and path, answers
 * through reply or send, and falls back to a 404 for anything unmatched or a 500 when a handler
 * throws. Uploaded EPCLUST tables and drawn SEQLOGO images live only in the static maps datasets
 * and logos, under names made from the counters uploads and logoCount. A dataset or logo can
 * therefore be fetched only after the request that stored it, and only while this process runs.
 */
public class StandInServer {

  static final String DIR = "stubs/web/";
  static final Map<String, String> datasets = new HashMap<String, String>();
  static final Map<String, byte[]> logos = new HashMap<String, byte[]>();
  static int uploads, logoCount;

  public static void main(String[] args) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
    server.createContext("/", StandInServer::handle);
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    System.out.println("Web stand-in listening on 127.0.0.1:" + args[0]);
  }

  static void handle(HttpExchange ex) throws IOException {
    try {
      URI uri = ex.getRequestURI();
      String host = uri.getHost() == null ? "" : uri.getHost();
      String path = uri.getPath();
      String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
      if (path.toLowerCase().endsWith("/alignace")) {
        reply(ex, 200, "text/plain", alignace(form(body)));
      } else if (host.equals("ep.ebi.ac.uk") && path.startsWith("/EP/EPCLUST")) {
        reply(ex, 200, "text/html", epclust(form(query), body));
      } else if (host.equals("ep.ebi.ac.uk") && path.startsWith("/EP/SEQLOGO/logo")) {
        byte[] gif = logos.get(path.substring(path.lastIndexOf('/') + 1));
        if (gif == null) reply(ex, 404, "text/plain", "No such logo");
        else send(ex, 200, "image/gif", gif);
      } else if (host.equals("ep.ebi.ac.uk") && path.startsWith("/EP/SEQLOGO")) {
        reply(ex, 200, "text/html", seqlogo(form(body).getOrDefault("SEQUENCES", "")));
      } else if (host.equals("mips.gsf.de") && path.startsWith("/cgi-bin/proj/thal/")) {
        reply(ex, 200, "text/html", mips(path.substring(path.lastIndexOf('/') + 1), form(query)));
      } else if (host.equals("annotations.example") && path.equals("/viz/data/GeneDescription.txt")) {
        send(ex, 200, "text/plain", Files.readAllBytes(new File(DIR + "GeneDescription.txt").toPath()));
      } else if (host.equals("annotations.example") && path.equals("/viz/data/gdsize.txt")) {
        reply(ex, 200, "text/plain", String.valueOf(new File(DIR + "GeneDescription.txt").length()));
      } else {
        reply(ex, 404, "text/plain", "Not found: " + uri);
      }
    } catch (Exception e) {
      e.printStackTrace();
      reply(ex, 500, "text/plain", "Error: " + e);
    }
  }

  static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
    send(ex, status, type, text.getBytes(StandardCharsets.ISO_8859_1));
  }

  static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, data.length);
    OutputStream out = ex.getResponseBody();
    out.write(data);
    out.close();
  }

  static Map<String, String> form(String text) {
    Map<String, String> map = new HashMap<String, String>();
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
    }
    return map;
  }

  /**
   * EPCLUST: the upload form with a fresh data name, the upload of a table (the form's "data"
   * field), and the page of a stored table.
   */
  static synchronized String epclust(Map<String, String> query, String body) {
    if ("INIT".equals(query.get("UPLOAD_DATA"))) {
      String name = "upload" + (++uploads);
      return "<HTML><BODY><H2>EPCLUST: upload data</H2>\n<FORM METHOD=POST ACTION=\"/EP/EPCLUST/\">\n"
          + "<INPUT TYPE=hidden name=\"dataname\" value=\"" + name + "\">\n"
          + "<TEXTAREA NAME=data></TEXTAREA>\n<INPUT TYPE=submit NAME=submitted VALUE=Proceed>\n</FORM></BODY></HTML>\n";
    }
    if (body.startsWith("UPLOAD_DATA=UPLOAD") && body.contains("&data=")) {
      Map<String, String> upload = form(body);
      String name = upload.get("dataname");
      datasets.put(name, upload.get("data"));
      return "<HTML><BODY>Uploaded " + name + "</BODY></HTML>\n";
    }
    String name = query.get("DATASET");
    String data = datasets.get(name);
    if (data == null) return "<HTML><BODY>No dataset " + name + "</BODY></HTML>\n";
    String[] lines = data.split("\n");
    StringBuilder sb = new StringBuilder("<HTML><BODY><H2>Dataset " + name + ": " + (lines.length - 1) + " genes</H2>\n<TABLE BORDER=1>\n");
    for (int i = 0; i < lines.length; i++) {
      String cell = i == 0 ? "TH" : "TD";
      sb.append("<TR>");
      for (String v : lines[i].split("\t")) sb.append("<" + cell + ">" + v + "</" + cell + ">");
      sb.append("</TR>\n");
    }
    return sb.append("</TABLE></BODY></HTML>\n").toString();
  }

  /**
   * SEQLOGO: the base counts per position of the posted aligned sites, and a logo drawn from them.
   */
  static String seqlogo(String sequences) throws IOException {
    String[] sites = sequences.trim().toUpperCase().split("\\s+");
    int width = sites[0].length();
    int[][] counts = new int[width][4];
    for (String site : sites) {
      for (int i = 0; i < width && i < site.length(); i++) {
        int b = "ACGT".indexOf(site.charAt(i));
        if (b >= 0) counts[i][b]++;
      }
    }
    StringBuilder sb = new StringBuilder("<HTML><BODY><H2>Sequence logo of " + sites.length + " sequences</H2>\n<PRE>\nProfile:\nPos\tA\tC\tG\tT\n");
    for (int i = 0; i < width; i++) {
      sb.append(i + 1);
      for (int b = 0; b < 4; b++) sb.append('\t').append(counts[i][b]);
      sb.append('\n');
    }
    String name;
    synchronized (logos) {
      name = "logo" + (++logoCount) + ".gif";
      logos.put(name, drawLogo(counts, sites.length));
    }
    return sb.append("</PRE>\n<IMAGE SRC=\"/EP/SEQLOGO/" + name + "\">\n</BODY></HTML>\n").toString();
  }

  /**
   * Each position is a stack of its bases, each as high as its share of the position's information
   * (2 bits less the entropy).
   */
  static byte[] drawLogo(int[][] counts, int n) throws IOException {
    int colWidth = 30, height = 150;
    BufferedImage img = new BufferedImage(counts.length * colWidth + 20, height + 20, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, img.getWidth(), img.getHeight());
    Color[] colors = {new Color(0, 160, 0), Color.blue, new Color(255, 165, 0), Color.red};
    Font font = new Font(Font.SANS_SERIF, Font.BOLD, 40);
    for (int i = 0; i < counts.length; i++) {
      double entropy = 0;
      for (int b = 0; b < 4; b++) {
        double p = counts[i][b] / (double) n;
        if (p > 0) entropy -= p * Math.log(p) / Math.log(2);
      }
      double bits = 2 - entropy;
      double y = height + 10;
      for (int b = 0; b < 4; b++) {
        double h = height / 2.0 * bits * counts[i][b] / n;
        if (h < 1) continue;
        Shape letter = font.createGlyphVector(g.getFontRenderContext(), "ACGT".substring(b, b + 1)).getOutline();
        Rectangle2D r = letter.getBounds2D();
        AffineTransform t = new AffineTransform();
        t.translate(10 + i * colWidth, y - h);
        t.scale(colWidth / r.getWidth(), h / r.getHeight());
        t.translate(-r.getX(), -r.getY());
        g.setColor(colors[b]);
        g.fill(t.createTransformedShape(letter));
        y -= h;
      }
    }
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "gif", out);
    return out.toByteArray();
  }

  /**
   * MIPS: the gene search, the gene report, its sidebar and the genomic DNA page, from
   * mips-genes.txt (code, product, categories, upstream, coding sequence).
   */
  static String mips(String page, Map<String, String> query) throws IOException {
    String code = query.getOrDefault("code", "");
    String[] gene = null;
    for (String line : Files.readAllLines(new File(DIR + "mips-genes.txt").toPath())) {
      String[] f = line.split("\t", -1);
      if (f[0].equalsIgnoreCase(code)) gene = f;
    }
    if (gene == null) return "<HTML><BODY><H3>Gene search</H3>No gene matches " + code + ".</BODY></HTML>\n";
    String report = "/cgi-bin/proj/thal/gv_report?code=" + gene[0];
    if (page.equals("search_gene")) {
      return "<HTML><BODY><H3>Gene search</H3>\n<A HREF=\"" + report + "\" name=\"report\">" + gene[0] + "</A>\n</BODY></HTML>\n";
    }
    if (page.equals("gv_report")) {
      StringBuilder sb = new StringBuilder("<HTML><BODY><TABLE>\n<TR><TD>Code:</TD><TD>" + gene[0] + "</TD></TR>\n"
          + "<TR><TD>Title:</TD><TD><b>" + gene[1] + "</b></TD></TR>\n</TABLE>\n");
      if (gene[2].length() > 0) {
        // the categories table starts 180 characters after its heading
        String head = "Automatically derived functional categories</b></TD></TR>";
        sb.append("<TABLE BORDER=1><TR><TD><b>").append(head);
        for (int i = head.length(); i < 180; i++) sb.append(' ');
        int n = 0;
        for (String c : gene[2].split(";")) sb.append("<TR><TH>").append(++n).append("</TH><TH> ").append(c).append(" </TH></TR>\n");
        sb.append("</table>\n");
      }
      return sb.append("</BODY></HTML>\n").toString();
    }
    if (page.equals("entry_sidebar")) {
      return "<HTML><BODY><A HREF=\"" + report + "\">Report</A><BR>\n"
          + "Genomic DNA: <A HREF=\"get_gendna.pl?code=" + gene[0] + "&upstream=500\">unspliced</A>\n</BODY></HTML>\n";
    }
    if (page.equals("get_gendna.pl")) {
      int n = Integer.parseInt(query.getOrDefault("upstream", "500"));
      String up = gene[3].toLowerCase();
      up = up.substring(Math.max(0, up.length() - n));
      StringBuilder sb = new StringBuilder("<HTML><BODY><H3>Genomic DNA of " + gene[0] + "</H3>\n"
          + "<P>Upstream region in gray, start codon (ATG or GTG) in black.</P>\n<PRE><FONT COLOR=gray>");
      for (int i = 0; i < up.length(); i += 60) sb.append(up, i, Math.min(up.length(), i + 60)).append('\n');
      return sb.append("</FONT><FONT COLOR=BLACK>" + gene[4].substring(0, 3) + "</FONT>" + gene[4].substring(3) + "\n</PRE></BODY></HTML>\n").toString();
    }
    return "<HTML><BODY>No page " + page + "</BODY></HTML>\n";
  }

  /**
   * AlignACE server: runs the AlignACE stand-in on the posted sequences with the posted options.
   */
  static String alignace(Map<String, String> form) throws Exception {
    File in = File.createTempFile("alignace", ".seq");
    Files.write(in.toPath(), form.getOrDefault("data", "").getBytes(StandardCharsets.ISO_8859_1));
    List<String> cmd = new ArrayList<String>(List.of("sh", "stubs/AlignACE", "-i", in.getPath()));
    for (String key : new String[] {"numcols", "expect", "minpass", "seed", "gcback", "undersample", "oversample"}) {
      if (form.containsKey(key)) {
        cmd.add("-" + key);
        cmd.add(form.get(key));
      }
    }
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
    p.waitFor();
    in.delete();
    return out;
  }
}
