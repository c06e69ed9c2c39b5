/*
 * Holds one dream's data, loaded by the registry from configuration. Translations are keyed by
 * lowercased language code, and the entry also stores a display colour, a biome list, an optional
 * dimension, a selection weight, optional night conditions and a one-time flag. Text lookups fall
 * back through the requested language, en_us, ru_ru and then any translation. matchesNight lets
 * the selection logic filter entries by the current night number.
 */
package com.lorvalio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DreamEntry {
    private String id;
    private Map<String, String> translations;
    private String colorHex = "#FFFFFF";
    private List<String> biomes = new ArrayList<>();
    private String dimension = null;
    private int weight = 10;
    /**
     * These are nullable so that null means no constraint on that bound.
     */
    private Integer night = null;
    private Integer minNight = null;
    private Integer maxNight = null;
    private boolean oneTime = false;

    public DreamEntry() {
        this.translations = new HashMap<>();
    }

    /**
     * Keys are lowercased as addTranslation does, since lookups lowercase the code.
     */
    public DreamEntry(Map<String, String> translations) {
        this.translations = new HashMap<>();
        // If two keys differ only in case, both land on one lowercased key, and which text
        // survives depends on the source map's iteration order.
        translations.forEach(this::addTranslation);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText(String langCode) {
        return translations.get(langCode.toLowerCase());
    }

    public void addTranslation(String langCode, String text) {
        translations.put(langCode.toLowerCase(), text);
    }

    public boolean hasTranslation(String langCode) {
        return translations.containsKey(langCode.toLowerCase());
    }

    public String getFirstAvailable() {
        if (translations.isEmpty()) return null;
        // HashMap order is unspecified, so which translation comes back is not predictable.
        return translations.values().iterator().next();
    }

    public Set<String> getAvailableLanguages() {
        return translations.keySet();
    }

    /**
     * For example, a request for "de_de" on an entry with only ru_ru and fr_fr returns ru_ru, and
     * an entry with no translations returns null.
     */
    public String getTextWithFallback(String langCode) {
        if (hasTranslation(langCode)) return getText(langCode);
        if (hasTranslation("en_us")) return getText("en_us");
        if (hasTranslation("ru_ru")) return getText("ru_ru");
        return getFirstAvailable();
    }

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        // Null or blank input is ignored, so the previous colour (white by default) stays.
        if (colorHex != null && !colorHex.trim().isEmpty()) {
            this.colorHex = colorHex.trim();
        }
    }

    public int getColorRgb() {
        if (this.colorHex == null || this.colorHex.trim().isEmpty()) {
            return 0xFFFFFF;
        }
        try {
            String clean = this.colorHex.trim();
            if (clean.startsWith("#")) {
                clean = clean.substring(1);
            }
            // "#1A2B3C" becomes 0x1A2B3C; the mask keeps the low 24 bits, so "7F123456" gives
            // 0x123456. Unparsable text such as "#GG0000" throws and falls back to white.
            return Integer.parseInt(clean, 16) & 0xFFFFFF;
        } catch (Exception e) {
            return 0xFFFFFF;
        }
    }

    public List<String> getBiomes() {
        // This returns the internal list itself, so changes made by the caller change the entry.
        return biomes;
    }

    public void setBiomes(List<String> biomes) {
        if (biomes != null) {
            // The list is copied, so later changes to the caller's list do not reach the entry.
            this.biomes = new ArrayList<>(biomes);
        }
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public int getWeight() {
        return Math.max(1, weight);
    }

    public void setWeight(int weight) {
        // Zero or negative weights become 1, so no entry can drop to zero weight.
        this.weight = Math.max(1, weight);
    }

    public Integer getNight() {
        return night;
    }

    public void setNight(Integer night) {
        this.night = night;
    }

    public Integer getMinNight() {
        return minNight;
    }

    public void setMinNight(Integer minNight) {
        this.minNight = minNight;
    }

    public Integer getMaxNight() {
        return maxNight;
    }

    public void setMaxNight(Integer maxNight) {
        this.maxNight = maxNight;
    }

    public boolean isOneTime() {
        return oneTime;
    }

    public void setOneTime(boolean oneTime) {
        this.oneTime = oneTime;
    }

    public boolean matchesNight(int currentNight) {
        // The Integer is unboxed before the comparison, so values are compared rather than
        // references. With minNight 2 and maxNight 5, night 6 fails; with night 3 set, only night
        // 3 matches.
        if (this.night != null && this.night != currentNight) return false;
        if (this.minNight != null && currentNight < this.minNight) return false;
        if (this.maxNight != null && currentNight > this.maxNight) return false;
        return true;
    }

    @Override
    public String toString() {
        return "DreamEntry{id=" + id + ", color=" + colorHex + ", weight=" + weight + ", night=" + night + ", languages=" + translations.keySet() + "}";
    }
}
