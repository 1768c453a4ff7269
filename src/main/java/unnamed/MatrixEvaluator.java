/*
 * Animates a Matrix by interpolating each of its nine values linearly. The same result Matrix is
 * returned on every call and is overwritten by the next evaluation.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    private final float[] startValues = new float[9];
    private final float[] endValues = new float[9];
    private final Matrix result = new Matrix();

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(endValues);
        for (int i = 0; i < 9; ++i) {
            final float diff = endValues[i] - startValues[i];
            // Reuses endValues as the output buffer: fraction 0.25 from 0 to 8 gives 2.
            endValues[i] = startValues[i] + (fraction * diff);
        }
        result.setValues(endValues);
        return result;
    }
}
