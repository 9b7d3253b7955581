/* Stand-in for the skin library (solid.ren.skinlibrary): called back by SkinManager.loadSkin. */
package solid.ren.skinlibrary;

public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    void onProgress(int progress);
}
