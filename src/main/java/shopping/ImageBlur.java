/*
 * Produces a blurred bitmap at 40 percent of the source size using the RenderScript blur
 * intrinsic. The source is scaled down, blurred with a radius tied to screen density, and the
 * native RenderScript objects are released before the result is returned.
 */
package shopping;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class ImageBlur {
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        float value = 0.4F;
        // E.g. a 1000 by 500 bitmap becomes 400 by 200; a side of 1 rounds to 0, and then null is
        // returned.
        int width = Math.round((float)bitmap.getWidth() * value);
        int height = Math.round((float)bitmap.getHeight() * value);
        if (width != 0 && height != 0) {
            Bitmap input = Bitmap.createScaledBitmap(bitmap, width, height, false);
            Bitmap output = Bitmap.createBitmap(input);
            RenderScript script = RenderScript.create(context, RenderScript.ContextType.NORMAL, RenderScript.CREATE_FLAG_LOW_LATENCY);
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
            Allocation inputAllocation = Allocation.createFromBitmap(script, input);
            Allocation outputAllocation = Allocation.createFromBitmap(script, output);
            // The radius is 12 times the screen density, e.g. 24 at density 2.0 and 36 at density
            // 3.0, which is then capped.
            value = 12.0F * context.getResources().getDisplayMetrics().density;
            // the blur script accepts at most a radius of 25
            if (value > 25.0F) {
                value = 25.0F;
            }

            blur.setRadius(value);
            blur.setInput(inputAllocation);
            blur.forEach(outputAllocation);
            // Copies the blurred pixels from the allocation back into the output bitmap that is
            // returned.
            outputAllocation.copyTo(output);
            // The native objects of this call are released; only the bitmap is kept.
            inputAllocation.destroy();
            outputAllocation.destroy();
            blur.destroy();
            script.destroy();
            return output;
        } else {
            return null;
        }
    }
}
