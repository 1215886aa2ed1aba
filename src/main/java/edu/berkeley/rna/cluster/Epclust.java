/*
 * Uploads the table's data to the EPCLUST web service and returns the address where the uploaded
 * dataset can be viewed. A GET on the upload form yields a data name, a POST sends the data under
 * that name, and the returned URL ends with that name. The shared progress bar is advanced between
 * the steps.
 */
package edu.berkeley.rna.cluster;

import edu.berkeley.rna.RnaTable;
import edu.berkeley.rna.util.ProgressBar;
import edu.berkeley.rna.util.URLRetriever;

import java.net.URLEncoder;

public class Epclust {
    private static String encodedValue(String encStr) {
        // The one-argument encode uses the platform's default character encoding.
        return URLEncoder.encode(encStr);
    }
    
    public static String getResponse() {
        String url;
	ProgressBar.jProgressBar.setValue(20);
        String dataStr = RnaTable.exportToEpclust();
        url = "http://ep.ebi.ac.uk/EP/EPCLUST/?UPLOAD_DATA=INIT&ALLOW_COPY_PASTE_IN_UPLOAD=yes&dataname=";
	ProgressBar.jProgressBar.setValue(30);
        URLRetriever urlget = new URLRetriever();
        String urlContent = urlget.getContent(url);              
	ProgressBar.jProgressBar.setValue(50);
        // Extract the data name assigned by the upload form
        urlContent = urlContent.substring(urlContent.indexOf("name=\"dataname\"") + 19);
        urlContent = urlContent.substring(urlContent.indexOf("=\"") + 2);
        urlContent = urlContent.substring(0, urlContent.indexOf("\""));
        url = "http://ep.ebi.ac.uk/EP/EPCLUST/";
        String postData = "UPLOAD_DATA=UPLOAD&source_type=data&dataname=" + urlContent + "&data=" + encodedValue(dataStr) + "&annot=&filetype=TAB&NAMES=annot2ndcol&submitted=Proceed";
	ProgressBar.jProgressBar.setValue(70);
        urlget.getContent(url, postData);
        url = "http://ep.ebi.ac.uk/EP/EPCLUST/?SHOW_SELECT_DATA=yes&ORGANISM=Uploads&DATASET=";
        url += urlContent;
	ProgressBar.jProgressBar.setValue(100);
        return url;
    }
}
