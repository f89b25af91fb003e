// Stand-in for a merged static holder (I = emoji2 MetadataList.getRootAsMetadataList), touched only by unreachable app/tasks/UiTask.kt kind 15; only the members those lines use.
package a;

public final class a_2 {
    public static Object I(java.nio.ByteBuffer buffer) {
        return null;
    }
}
