// Stand-in for CameraX (androidx.camera): this host has no camera. The stand-in camera is a back camera
// that films one still picture, the image file that the run names in the system property "camera.imagem";
// without it there is no camera. Each bound analysis gets that picture as YUV frames, one after another,
// while the app holds the CAMERA permission.
package androidx.camera.lifecycle;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The process's cameras, bound to a lifecycle: frames flow while the owner is resumed. */
public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private Context context;

    /**
     * Completes at once, always with the one provider, and keeps the latest context passed; the
     * CameraX future completes only after camera initialization.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        INSTANCE.context = context.getApplicationContext();
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }
            @Override public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }
            @Override public boolean isCancelled() {
                return false;
            }
            @Override public boolean isDone() {
                return true;
            }
            @Override public ProcessCameraProvider get() {
                return INSTANCE;
            }
            @Override public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    /**
     * Answers from the camera.imagem property and the lens alone, where CameraX consults the
     * device's cameras.
     */
    public boolean hasCamera(CameraSelector selector) throws CameraInfoUnavailableException {
        return System.getProperty("camera.imagem") != null && selector.lensFacing == CameraSelector.LENS_FACING_BACK;
    }

    /**
     * Starts the camera for the owner: until it is destroyed, a new frame follows each closed one while it is
     * resumed and the app holds the CAMERA permission.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        String path = System.getProperty("camera.imagem");
        if (path == null || selector.lensFacing != CameraSelector.LENS_FACING_BACK) {
            throw new IllegalArgumentException("Nenhuma câmera atende ao seletor");
        }
        BufferedImage picture;
        try {
            picture = ImageIO.read(new File(path));
        } catch (IOException e) {
            throw new IllegalStateException("Imagem da câmera ilegível: " + path, e);
        }
        if (picture == null) {
            throw new IllegalStateException("Imagem da câmera ilegível: " + path);
        }
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) {
                film((ImageAnalysis) useCase, owner.getLifecycle(), picture, context);
            }
        }
    }

    private static void film(ImageAnalysis analysis, Lifecycle lifecycle, BufferedImage picture, Context context) {
        Thread camera = new Thread(() -> {
            Frame frame = null;
            try {
                while (lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
                    if ((frame == null || frame.closed) && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
                            && context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        frame = new Frame(picture);
                        analysis.deliver(frame);
                    }
                    Thread.sleep(100);
                }
            } catch (InterruptedException | RejectedExecutionException e) {
                // the scanner is gone
            }
        }, "camera");
        camera.setDaemon(true);
        camera.start();
    }

    /** The picture as a YUV_420_888 frame: its luminance in the Y plane, neutral chroma. */
    private static final class Frame extends Image implements ImageProxy, ImageInfo {
        private final int width;
        private final int height;
        private final Plane[] planes;
        volatile boolean closed;

        /**
         * Frames repeat one still picture. Y takes the 299/587/114 weights, so a pure red pixel
         * gives 255 × 299 / 1000 = 76, and both chroma planes share one array of 128s.
         */
        Frame(BufferedImage picture) {
            width = picture.getWidth();
            height = picture.getHeight();
            byte[] y = new byte[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int rgb = picture.getRGB(col, row);
                    y[row * width + col] = (byte) ((((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
                }
            }
            byte[] chroma = new byte[((width + 1) / 2) * ((height + 1) / 2)];
            java.util.Arrays.fill(chroma, (byte) 128);
            planes = new Plane[]{plane(y, width, 1), plane(chroma, (width + 1) / 2, 1), plane(chroma, (width + 1) / 2, 1)};
        }

        private static Plane plane(byte[] data, int rowStride, int pixelStride) {
            return new Plane() {
                @Override public int getRowStride() {
                    return rowStride;
                }
                @Override public int getPixelStride() {
                    return pixelStride;
                }
                @Override public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(data).asReadOnlyBuffer();
                }
            };
        }

        @Override public Image getImage() {
            return closed ? null : this;
        }
        @Override public ImageInfo getImageInfo() {
            return this;
        }
        @Override public int getRotationDegrees() {
            return 0;
        }
        @Override public int getFormat() {
            return ImageFormat.YUV_420_888;
        }
        @Override public int getWidth() {
            return width;
        }
        @Override public int getHeight() {
            return height;
        }
        @Override public long getTimestamp() {
            return 0;
        }
        @Override public int getTransform() {
            return 0;
        }
        @Override public int getScalingMode() {
            return 0;
        }
        @Override public Plane[] getPlanes() {
            return planes;
        }
        @Override public void close() {
            closed = true;
        }
    }
}
