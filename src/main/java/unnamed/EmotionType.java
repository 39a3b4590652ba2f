/*
 * Each constant holds one prototype Emotion, and newEmotion copies it for every config entry.
 * fromEmotion maps an instance back by exact class and defaults to ChatEmotion, so a LargeEmotion
 * maps to LargeEmotion even though it extends AssetEmotion.
 */
package unnamed;

/**
 * emotion保存了指定类型的表情实例
 */
public enum EmotionType {
    ChatEmotion(new AssetEmotion()),
    LargeEmotion(new LargeEmotion());

    Emotion emotion;

    EmotionType(Emotion emotion) {
        this.emotion = emotion;
    }

    public Emotion newEmotion() {
        return emotion.copy();
    }

    public static EmotionType fromEmotion(Emotion emotion) {
        EmotionType target = ChatEmotion;

        EmotionType types[] = EmotionType.values();
        for (EmotionType type : types) {
            if (type.emotion.getClass() == emotion.getClass()) {
                target = type;
                break;
            }
        }

        return target;
    }
}
