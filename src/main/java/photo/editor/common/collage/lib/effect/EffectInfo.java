package photo.editor.common.collage.lib.effect;

/** Held by CollageView; nothing reads from it. */
public class EffectInfo {
}
