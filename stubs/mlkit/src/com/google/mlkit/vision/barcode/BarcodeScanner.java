// Stand-in for ML Kit's barcode scanner, whose native library cannot load on this host: called members only;
// it decodes the frame's luminance (Y) plane with ZXing, looking for the formats of its options.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import android.media.Image;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Finds the codes in a picture: a list with the code read, or an empty list. */
public final class BarcodeScanner implements AutoCloseable {

    /** ZXing's formats in the order of ML Kit's format flags (bit 0 = Code 128 ... bit 8 = QR code ... bit 12 = Aztec). */
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    private final MultiFormatReader reader = new MultiFormatReader();

    BarcodeScanner(BarcodeScannerOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int bit = 0; bit < FORMATS.length; bit++) {
            if (options.formats == 0 || (options.formats & (1 << bit)) != 0) {
                formats.add(FORMATS[bit]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * Decodes at once on the calling thread and returns an already completed task with at most one
     * code, whereas ML Kit works in the background and can return every code in the picture.
     */
    public Task<List<Barcode>> process(InputImage input) {
        Image image = input.image;
        Image.Plane luminance = image.getPlanes()[0];
        ByteBuffer buffer = luminance.getBuffer();
        byte[] y = new byte[buffer.remaining()];
        buffer.get(y);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(y, luminance.getRowStride(), image.getHeight(),
                0, 0, image.getWidth(), image.getHeight(), false);
        try {
            Result result;
            synchronized (reader) {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            }
            int format = 1 << java.util.Arrays.asList(FORMATS).indexOf(result.getBarcodeFormat());
            return Tasks.forResult(Collections.singletonList(new Barcode(result.getText(), format)));
        } catch (NotFoundException e) {
            return Tasks.forResult(Collections.<Barcode>emptyList());
        } finally {
            reader.reset();
        }
    }

    @Override
    public void close() {
        reader.reset();
    }
}
