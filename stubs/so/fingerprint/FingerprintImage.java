package so.fingerprint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.ThreadLocalRandom;

import javax.swing.ImageIcon;

/**
 * An image the reader took: ridges around a core that moves a little between takes.
 */
public class FingerprintImage {

    private final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_GRAY);

    /**
     * Draws each take instead of reading a device: ovals around a core shifted 0 to 4 pixels each
     * way.
     */
    static FingerprintImage take() {
        FingerprintImage taken = new FingerprintImage();
        Graphics2D g = taken.image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(2));
        ThreadLocalRandom random = ThreadLocalRandom.current();
        int x = 30 + random.nextInt(5);
        int y = 28 + random.nextInt(5);
        for (int r = 4; r < 40; r += 5) {
            g.drawOval(x - r, y - r * 3 / 2, 2 * r, 3 * r);
        }
        g.dispose();
        return taken;
    }

    public ImageIcon getImageAsIcon() {
        return new ImageIcon(image);
    }

    byte[] pixels() {
        return ((java.awt.image.DataBufferByte) image.getRaster().getDataBuffer()).getData();
    }
}
