package edu.berkeley.rna.tools;

import edu.berkeley.rna.RnaFrame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Class allows you to get the upstream sequence of a gene from the MIPS
 * Arabidopsis pages.
 */
public class PromoterFinder {
    private String dataString;
    /**
     * Read once per instance, so later changes to RnaFrame.upstreamLength do not reach this
     * finder.
     */
    private int length = RnaFrame.upstreamLength;
    /**
     * Messages accumulate across calls and are never cleared.
     */
    private String errors = "";

    public String getErrors() {
        return errors;
    }

    URL url;

    /**
     * Follows the gene's report and sidebar pages to its upstream sequence and
     * returns it in FASTA form, or "Not found for" the id.
     */
    public String getSequence(String link, String code, String id, String desc) {
        // Sentinel checked in finally, which appends " for " and the id.
        String dataToFile = "Not found";
        int ind;

        try {
            url = new URL(link + code);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    url.openStream()));
            String inputLine;
            String data = "";
            // Lines are joined without separators, so the markers below match across line breaks.
            while ((inputLine = in.readLine()) != null)
                data += inputLine;

            in.close();
            ind = data.indexOf("/cgi-bin/proj/thal/gv_report?");
            if (ind != -1) {
                // Keeps from the report link up to two characters before the last "name".
                data = data.substring(ind, data.lastIndexOf("name") - 2);
                link = "http://mips.gsf.de" + data;

                // the sidebar page links to the flanking sequences
                String sidebar = "http://mips.gsf.de/cgi-bin/proj/thal/entry_sidebar" + data.substring(data.indexOf("?"));
                url = new URL(sidebar);
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                inputLine = null;
                data = "";
                while ((inputLine = in.readLine()) != null)
                    data += inputLine;
                in.close();

                // link to the genomic DNA page, ending with the upstream length
                data = data.substring(data.indexOf("get_gendna.pl?"),
                        data.indexOf("unspliced") - 5);
                link = "http://mips.gsf.de/cgi-bin/proj/thal/" + data
                        + length;
                url = new URL(link);
                in = new BufferedReader(new InputStreamReader(url.openStream()));
                inputLine = null;
                data = "";
                while ((inputLine = in.readLine()) != null)
                    data += inputLine;
                in.close();
                int startCodon = 0;
                // An ATG start is preferred over GTG. If neither is found, the result is the
                // not-found text.
                startCodon = data.indexOf("<FONT COLOR=BLACK>ATG");
                if (startCodon == -1)
                    startCodon = data.indexOf("<FONT COLOR=BLACK>GTG");
                if (startCodon == -1)
                    return dataToFile;
                ind = data.indexOf("<FONT COLOR=gray>");
                if (ind != -1) {
                    // 17 is the length of "<FONT COLOR=gray>".
                    data = data.substring(data.indexOf("<FONT COLOR=gray>") + 17,
                            startCodon);
                    StringBuffer upstream = new StringBuffer();
                    // Only lowercase a, t, g and c are kept, dropping markup and uppercase
                    // letters.
                    for (int i = 0; i < data.length(); i++) {
                        if (data.charAt(i) == 'a' || data.charAt(i) == 't'
                                || data.charAt(i) == 'g' || data.charAt(i) == 'c') {
                            upstream.append(data.charAt(i));
                        }
                    }
                    data = new String(upstream);
                    // A short sequence is still returned, but it is noted in errors.
                    if (data.length() < length)
                        errors += "Error: Sequence length (" + data.length()
                                + ") is less than " + length + ". Id: " + id
                                + "\n";
                    // FASTA entry with header ">id desc" and the whole sequence on one line.
                    dataToFile = ">" + id + " " + desc + "\n" + data + "\n";
                }
            } //if found initial link
        } catch (StringIndexOutOfBoundsException se) {
            //swallow the exception
        } catch (IOException io) {
            System.err.println("Attempted to read a bad URL: " + link);
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (dataToFile.equals("Not found"))
                dataToFile += " for " + id;
            System.out.println(dataToFile);
            // A return in finally overrides any earlier return and discards any exception. This
            // method always returns a string and never throws.
            return dataToFile;
        }
    } //end of getSequence
} // end of class
