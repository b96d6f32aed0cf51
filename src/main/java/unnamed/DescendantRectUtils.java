/*
 * Maps a descendant view's bounds into the coordinate space of an enclosing TextInputLayout.
 * getDescendantRect starts from the view's own box of 0, 0, width, height and has
 * getDescendantMatrix build the view-to-layout transform. It then maps the box through that
 * transform and rounds the result back to integers. Matrix and RectF scratch objects are cached
 * per thread and reused across calls.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputLayout;

public abstract class DescendantRectUtils {
  public static final ThreadLocal matrixCache = new ThreadLocal();
  public static final ThreadLocal rectFCache = new ThreadLocal();

  public static void getDescendantRect(TextInputLayout textInputLayout, View view, Rect rect) {
    rect.set(0, 0, view.getWidth(), view.getHeight());

    ThreadLocal matrixLocal = matrixCache;
    Matrix matrix = (Matrix) matrixLocal.get();
    if (matrix == null) {
      matrix = new Matrix();
      matrixLocal.set(matrix);
    } else {
      // A reused matrix must be reset because getDescendantMatrix only pre-multiplies onto
      // whatever matrix it is given.
      matrix.reset();
    }
    getDescendantMatrix(textInputLayout, view, matrix);

    ThreadLocal rectFLocal = rectFCache;
    RectF rectF = (RectF) rectFLocal.get();
    if (rectF == null) {
      rectF = new RectF();
      rectFLocal.set(rectF);
    }
    rectF.set(rect);
    matrix.mapRect(rectF);
    // Each edge is rounded by adding 0.5 before truncating: 12.6 becomes 13 and 12.4 becomes 12.
    rect.set(
        (int) (rectF.left + 0.5f),
        (int) (rectF.top + 0.5f),
        (int) (rectF.right + 0.5f),
        (int) (rectF.bottom + 0.5f));
  }

  public static void getDescendantMatrix(
      TextInputLayout textInputLayout, View view, Matrix matrix) {
    ViewParent parent = view.getParent();
    // Recursion climbs to the parent first so ancestor transforms are applied outermost. It stops
    // at the layout itself, whose own position and scroll are left out, or at the first parent
    // that is not a View.
    if ((parent instanceof View) && parent != textInputLayout) {
      View parentView = (View) parent;
      getDescendantMatrix(textInputLayout, parentView, matrix);
      matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
    }
    // Worked example: a view at left 10, top 20 whose parent sits at left 5, scrolled 3 down,
    // directly inside the layout ends with a translation of 15, 17.
    matrix.preTranslate(view.getLeft(), view.getTop());
    if (!view.getMatrix().isIdentity()) {
      matrix.preConcat(view.getMatrix());
    }
  }
}
