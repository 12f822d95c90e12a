package unnamed;

/**
 * The lines of one cut scene: who speaks, their portrait and what they say.
 */
public final class CutScene {
    public String title;
    public String[] speakers;
    public String[] texts;
    public int[] imageIds;
    public int[] imageSlots;
    public int frameCount;
    public boolean active;

    // Entry 0 of a cut scene is its title, so line `index` of `total` entries goes to slot index - 1.
    public final void addLine(String speaker, String imageId, String text, int index, int total) {
        if (texts == null) {
            speakers = new String[total - 1];
            texts = new String[total - 1];
            imageIds = new int[total - 1];
            imageSlots = new int[total - 1];
        }
        speakers[index - 1] = speaker;
        imageIds[index - 1] = Integer.parseInt(imageId.trim());
        texts[index - 1] = text;
        frameCount = index - 1;
    }
}
