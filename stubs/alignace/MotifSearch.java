/*
 * Stand-in for the AlignACE motif-finding program, which cannot be had here. Run through the
 * stubs/AlignACE script as
 *   AlignACE -i FILE -numcols N -expect N -minpass N -seed N -gcback X -undersample X -oversample X
 * it searches the FASTA sequences in FILE for N-wide words shared, with at most one mismatch, by
 * several sequences on either strand, scores each against the -gcback background and prints the
 * best ones in AlignACE's layout: per motif "Motif K", a line per site
 * SITE<TAB>seq#<TAB>position<TAB>strand, a line marking the conserved columns with '*', and
 * "MAP Score: X". The web stand-in's AlignACE endpoint runs this same search.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MotifSearch {

  static class Site {
    int seq, pos, strand;
    String word;

    Site(int seq, int pos, int strand, String word) {
      this.seq = seq;
      this.pos = pos;
      this.strand = strand;
      this.word = word;
    }
  }

  static class Motif {
    List<Site> sites = new ArrayList<Site>();
    double score;
  }

  public static void main(String[] args) throws Exception {
    Map<String, String> opt = new HashMap<String, String>();
    for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i], args[i + 1]);
    if (!opt.containsKey("-i")) {
      System.err.println("usage: AlignACE -i FILE [-numcols N] [-expect N] [-gcback X] ...");
      System.exit(1);
    }
    int width = Integer.parseInt(opt.getOrDefault("-numcols", "10"));
    int expect = Integer.parseInt(opt.getOrDefault("-expect", "10"));
    double gc = Double.parseDouble(opt.getOrDefault("-gcback", "0.38"));
    if (!(gc > 0 && gc < 1)) gc = 0.38;

    List<String> names = new ArrayList<String>();
    List<String> seqs = new ArrayList<String>();
    StringBuilder cur = null;
    for (String line : Files.readAllLines(Paths.get(opt.get("-i")))) {
      if (line.startsWith(">")) {
        String[] head = line.substring(1).trim().split("\\s+");
        names.add(head[0]);
        cur = new StringBuilder();
        seqs.add("");
      } else if (cur != null) {
        cur.append(line.trim().toUpperCase());
        seqs.set(seqs.size() - 1, cur.toString());
      }
    }

    System.out.println("AlignACE stand-in");
    System.out.println("Parameter values:");
    for (String key : new String[] {"-numcols", "-expect", "-gcback", "-minpass", "-seed", "-undersample", "-oversample"}) {
      if (opt.containsKey(key)) System.out.println("\t" + key.substring(1) + " = " + opt.get(key));
    }
    System.out.println();
    System.out.println("Input sequences:");
    for (int i = 0; i < names.size(); i++) System.out.println("#" + i + "\t" + names.get(i));
    System.out.println();

    List<Motif> motifs = search(seqs, width, expect, gc);
    for (int m = 0; m < motifs.size(); m++) {
      Motif motif = motifs.get(m);
      System.out.println("Motif " + (m + 1));
      for (Site s : motif.sites) {
        System.out.println(s.word + "\t" + s.seq + "\t" + s.pos + "\t" + s.strand);
      }
      StringBuilder stars = new StringBuilder();
      for (int c = 0; c < width; c++) {
        boolean same = true;
        for (Site s : motif.sites) same &= s.word.charAt(c) == motif.sites.get(0).word.charAt(c);
        stars.append(same ? '*' : ' ');
      }
      System.out.println(stars);
      System.out.println(String.format("MAP Score: %.4f ", motif.score));
      System.out.println();
    }
  }

  static String reverseComplement(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = s.length() - 1; i >= 0; i--) {
      char c = s.charAt(i);
      sb.append(c == 'A' ? 'T' : c == 'T' ? 'A' : c == 'G' ? 'C' : c == 'C' ? 'G' : 'N');
    }
    return sb.toString();
  }

  /**
   * The best-scoring motifs, at most expect of them, that do not share most of their sites.
   */
  static List<Motif> search(List<String> seqs, int width, int expect, double gc) {
    // every window on both strands, by its word
    Map<String, List<Site>> index = new HashMap<String, List<Site>>();
    Map<String, Boolean> candidates = new LinkedHashMap<String, Boolean>();
    for (int s = 0; s < seqs.size(); s++) {
      String fwd = seqs.get(s);
      String rev = reverseComplement(fwd);
      for (int p = 0; p + width <= fwd.length(); p++) {
        String w = fwd.substring(p, p + width);
        if (w.matches("[ACGT]+")) {
          index.computeIfAbsent(w, k -> new ArrayList<Site>()).add(new Site(s, p, 1, w));
          candidates.put(w, true);
        }
        String r = rev.substring(fwd.length() - p - width, fwd.length() - p);
        if (r.matches("[ACGT]+")) index.computeIfAbsent(r, k -> new ArrayList<Site>()).add(new Site(s, p, 0, r));
      }
    }
    double[] bg = new double[128];
    bg['G'] = bg['C'] = gc / 2;
    bg['A'] = bg['T'] = (1 - gc) / 2;

    List<Motif> all = new ArrayList<Motif>();
    for (String w : candidates.keySet()) {
      // per sequence the closest site: an exact match, else one with a single mismatch
      Site[] best = new Site[seqs.size()];
      int[] dist = new int[seqs.size()];
      for (String n : neighbours(w)) {
        List<Site> hits = index.get(n);
        if (hits == null) continue;
        int d = n.equals(w) ? 0 : 1;
        for (Site h : hits) {
          if (best[h.seq] == null || d < dist[h.seq]) {
            best[h.seq] = h;
            dist[h.seq] = d;
          }
        }
      }
      Motif m = new Motif();
      for (Site s : best) if (s != null) m.sites.add(s);
      if (m.sites.size() < 2) continue;
      m.score = score(m.sites, width, bg);
      all.add(m);
    }
    Collections.sort(all, (a, b) -> Double.compare(b.score, a.score));

    List<Motif> chosen = new ArrayList<Motif>();
    for (Motif m : all) {
      if (chosen.size() >= expect) break;
      boolean same = false;
      for (Motif c : chosen) same |= 2 * shared(m, c, width) >= m.sites.size();
      if (!same) chosen.add(m);
    }
    return chosen;
  }

  static List<String> neighbours(String w) {
    List<String> list = new ArrayList<String>();
    list.add(w);
    char[] c = w.toCharArray();
    for (int i = 0; i < c.length; i++) {
      char orig = c[i];
      for (char b : "ACGT".toCharArray()) {
        if (b == orig) continue;
        c[i] = b;
        list.add(new String(c));
      }
      c[i] = orig;
    }
    return list;
  }

  /**
   * Log-likelihood of the sites under their own column frequencies against the background.
   */
  static double score(List<Site> sites, int width, double[] bg) {
    double score = 0;
    for (int col = 0; col < width; col++) {
      Map<Character, Integer> counts = new HashMap<Character, Integer>();
      for (Site s : sites) counts.merge(s.word.charAt(col), 1, Integer::sum);
      for (Map.Entry<Character, Integer> e : counts.entrySet()) {
        double p = (e.getValue() + 0.25) / (sites.size() + 1.0);
        score += e.getValue() * Math.log(p / bg[e.getKey()]);
      }
    }
    return score;
  }

  static int shared(Motif a, Motif b, int width) {
    int n = 0;
    for (Site s : a.sites) {
      for (Site t : b.sites) {
        if (s.seq == t.seq && Math.abs(s.pos - t.pos) < width) {
          n++;
          break;
        }
      }
    }
    return n;
  }
}
