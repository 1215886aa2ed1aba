package edu.berkeley.rna.align;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Writes an image to the underlying stream in GIF format.
 */
public class GIFOutputStream extends FilterOutputStream {

  public GIFOutputStream(OutputStream out) {
    super(out);
  }

  public void write(Image image) throws IOException {
    // ImageIcon waits until the image is fully loaded, so its size is known.
    image = new ImageIcon(image).getImage();
    BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
    Graphics g = bi.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
    g.drawImage(image, 0, 0, null);
    g.dispose();
    if (!ImageIO.write(bi, "gif", out)) {
      throw new IOException("No GIF writer");
    }
  }
}
