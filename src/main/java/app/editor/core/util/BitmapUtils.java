package app.editor.core.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/** Shaders for the text panel. */
public class BitmapUtils {
  /** Gradient colours, one pair per shader the colour pane offers (AppConfig.shaderResource). */
  public static final int[][] GRADIENTS = {
      {0xFFFF5722, 0xFFFFEB3B},
      {0xFF2196F3, 0xFF9C27B0},
  };

  /** A vertical gradient for text; resource picks the colour pair. */
  public static Shader createShader(int resource) {
    int[] colors = GRADIENTS[resource % GRADIENTS.length];
    return new LinearGradient(0, 0, 0, 60, colors[0], colors[1], Shader.TileMode.MIRROR);
  }
}
