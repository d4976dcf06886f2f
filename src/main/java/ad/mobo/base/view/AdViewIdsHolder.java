/*
 * Mutable AdViewIds implementation: each setter stores a layout resource id, and the matching
 * getter returns it to AbsNativeDisplayView.inflateLayout for lookup.
 */
package ad.mobo.base.view;

public class AdViewIdsHolder implements AbsNativeDisplayView.AdViewIds {

    /**
     * Ids that are never set keep the int default of 0 and are handed to findViewById as is.
     */
    private int titleId;
    private int descriptionId;
    private int iconId;
    private int contentId;
    private int choiceId;
    private int ctaId;
    private int tagId;


    @Override
    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public int getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(int descriptionId) {
        this.descriptionId = descriptionId;
    }

    @Override
    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    @Override
    public int getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(int choiceId) {
        this.choiceId = choiceId;
    }

    @Override
    public int getCtaId() {
        return ctaId;
    }

    public void setCtaId(int ctaId) {
        this.ctaId = ctaId;
    }

    @Override
    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
