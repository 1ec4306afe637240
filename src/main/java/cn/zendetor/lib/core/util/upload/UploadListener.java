/*
 * Callback interface that receives a path string through its single success method.
 */
package cn.zendetor.lib.core.util.upload;

public interface UploadListener {
    void success(String path);
}
