/*
 * Asset emotion variant whose folder name is null and whose copies are LargeEmotion instances.
 */
package unnamed;

public class LargeEmotion extends AssetEmotion {
    @Override
    public String getFolderName() {
        return null;
    }

    @Override
    public Emotion copy() {
        return new LargeEmotion();
    }
}
