package edu.berkeley.rna.align;

import edu.berkeley.rna.Rna;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.WriteAbortedException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

/*
 *  Class for send AlignACE calculations to remote Rna server or to a local AlignACE executable.
 *  @param location    the URL to the server OR path to AlignACE executable
 *  @param  userName user name to access restricted page
 *  @param  passwd password to access restricted page
 *  @parem     numcols for AlignACE, default value 10 
 *  @parem     expect for AlignACE, default value 10 
 *  @parem     minpass for AlignACE, default value 200 
 *  @parem     seed for AlignACE, default value 0 
 *  @parem     gcback for AlignACE, default value 0.36 
 *  @parem     undersample for AlignACE, default value 1
 *  @parem     oversample for AlignACE, default value 1
 */

public class Align {
    /**
     * upstreamLength is not a constructor parameter, so it always keeps this initial 1000 and is
     * sent as such to the server.
     */
    private String location;
    private int upstreamLength = 1000;
    private String userName;
    private String passwd;
    private int numcols = 10;
    private int expect = 10;
    private int minpass = 200;
    private long seed = 0;
    private double gcback = 0.36;
    private double undersample = 1.0;
    private double oversample = 1.0;

    public Align(String location, String userName, String passwd,
    int numcols, int expect, 
    int minpass, long seed, double gcback,
    double undersample, double oversample) {
       this.location = location;
       this.userName = userName;
       this.passwd = passwd;
       this.upstreamLength = upstreamLength;
       this.numcols = numcols;
       this.expect = expect;
       this.minpass = minpass;
       this.seed = seed;
       this.gcback = gcback;
       this.undersample = undersample;
       this.oversample = oversample;
    }

    /**
     * The one-argument URLEncoder.encode uses the platform default charset, so non-ASCII text is
     * encoded differently on different hosts.
     */
    private static String encodedValue(String encStr) {
        return URLEncoder.encode(encStr);
    }

    /**
     * Chooses the backend by location: a value starting with "http" is posted to a server, and a
     * path ending in "AlignACE" or "alignace.exe" (any case) is run locally. Anything else returns
     * null, and so does any failure, because dataStr stays null until output is fully read.
     */
    public String getResponse (String upDna) {
        String response = "";
        String dataStr = null;

        if (location.startsWith("http")) {
           try {
            URL url = new URL(location);
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            // The body is built in memory first so its byte count can go into Content-Length
            // before getOutputStream opens the connection; request properties cannot be set after
            // that.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
            PrintWriter out = new PrintWriter(byteStream, true);
            // String.valueOf turns a null user name or password into the text "null", so the
            // encoder never receives null.
            String postData = "data=" + encodedValue(upDna) + 
                              "&upstreamLength=" + upstreamLength +
                              "&numcols=" + numcols +
                              "&expect=" + expect +
                              "&minpass=" + minpass +
                              "&seed=" + seed +
                              "&gcback=" + gcback +
                              "&undersample=" + undersample +
                              "&oversample=" + oversample +
                              "&userName=" + encodedValue(String.valueOf(userName)) +
                              "&passwd=" + encodedValue(String.valueOf(passwd));
                              out.print(postData);
            out.flush();
            String lengthString = String.valueOf(byteStream.size());
            connection.setRequestProperty("Content-Length", lengthString);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            byteStream.writeTo(connection.getOutputStream());
            // return reponse with motifs 
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line=null;
            StringBuffer sb = new StringBuffer(10000);
            while ((line = in.readLine())!= null) {
               sb.append(line+"\n");
            }
            in.close();
            dataStr = sb.toString();
            return (dataStr);
        } catch (MalformedURLException mue) {
            System.out.println("Illegal URL: " + mue);
        } catch (IOException ioe) {
            System.out.println("IOException: " + ioe);
        } catch (Exception e) {
         System.out.println("Error: " + e);
        } finally { 
           return (dataStr);
        }
        } else if  (location.endsWith("AlignACE") || 
                    location.toUpperCase().endsWith("ALIGNACE.EXE")  ) {
          File file = new File(location);
          if (!file.exists()) { 
		    JOptionPane.showMessageDialog(Rna.appFrame,
            "File "+location+" does not exist", "Error!", JOptionPane.ERROR_MESSAGE);
            return null;
          }
          // choose temp file that does not exist yet
          String fileName = file.getAbsolutePath()+"_tmp_"+Math.random()+".seq";
          while ((new File(fileName)).exists()) {
             fileName = file.getAbsolutePath()+"_tmp_"+Math.random()+".seq";
          }
          File tmpFile = new File(fileName);
          // an argument list, so paths with spaces stay whole
          String[] cmd = {file.getAbsolutePath(),
          "-i", tmpFile.getAbsolutePath(),
          "-numcols", "" + numcols,
          "-expect", "" + expect,
          "-minpass", "" + minpass,
          "-seed", "" + seed,
          "-gcback", "" + gcback,
          "-undersample", "" + undersample,
          "-oversample", "" + oversample};
          try {
            FileWriter fw = new FileWriter(tmpFile);
			fw.write(upDna);
            fw.close();
            // The error output goes to this program's own, so a full pipe can't stop the program.
            Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    
            // read system process console output
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line=null;
            StringBuffer sb=new StringBuffer(10000);
            while ((line = in.readLine())!= null) {
               sb.append(line+"\n");
            }
            in.close();
            dataStr = sb.toString();
            int exitValue = process.waitFor();
            // A non-zero exit only prints a message; the collected output is still returned.
            if ( exitValue != 0) 
               System.out.println("Error: exit value is " + process.exitValue());
            tmpFile.delete();
            return (dataStr);
          } catch (WriteAbortedException wae) {
		 
          } catch (IOException ioe) {
          } catch (Exception e) {
          } catch (Throwable e) {
          }
        } else {
           return ( dataStr );
        }
        return (dataStr);
    }
}
