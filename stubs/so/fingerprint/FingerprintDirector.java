package so.fingerprint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the fingerprint reader, a device that can't be had here: a scan of n images is
 * simulated on a background thread, each image told to the listeners as it is taken, then the
 * record generalized from them.
 */
public class FingerprintDirector {

    private static FingerprintDirector director;

    private final List<FingerprintListener> listeners = new CopyOnWriteArrayList<>();
    private Thread scanning;

    public static synchronized FingerprintDirector getFingerprintDirector() throws FingerprintException {
        if (director == null) {
            director = new FingerprintDirector();
        }
        return director;
    }

    public void addFingerprintListener(FingerprintListener listener) {
        listeners.add(listener);
    }

    public void removeFingerprintListener(FingerprintListener listener) {
        listeners.remove(listener);
    }

    /** Takes count images of the finger on the reader, then generalizes them into a record. */
    public synchronized void scan(int count) {
        stopScanning();
        scanning = new Thread(() -> {
            List<FingerprintImage> images = new ArrayList<>();
            try {
                for (int i = 0; i < count; i++) {
                    Thread.sleep(200);
                    FingerprintImage image = FingerprintImage.take();
                    images.add(image);
                    listeners.forEach(l -> l.fingerScanned(image));
                }
            } catch (InterruptedException e) {
                return;
            }
            FingerprintRecord record = new FingerprintRecord(images);
            listeners.forEach(l -> l.fingerGeneralized(record));
        }, "FingerprintDirector");
        scanning.start();
    }

    public synchronized void stopScanning() {
        if (scanning != null) {
            scanning.interrupt();
        }
    }
}
