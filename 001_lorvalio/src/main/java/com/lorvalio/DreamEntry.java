package com.lorvalio;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Represents a translatable dream entry with support for multiple languages.
 * Each dream can have translations in multiple languages, with fallback to English.
 */
public class DreamEntry {
    /**
     * Keys added through addTranslation are lowercased, and every lookup lowercases its argument
     * before searching.
     */
    private Map<String, String> translations; // language code -> text

    public DreamEntry() {
        this.translations = new HashMap<>();
    }

    public DreamEntry(Map<String, String> translations) {
        // Copies the caller's map, so later changes to that map do not alter this entry. The
        // codes are lowercased as addTranslation does, so lookups find them.
        this.translations = new HashMap<>();
        translations.forEach(this::addTranslation);
    }

    /**
     * Get the text for a specific language.
     * @param languageCode The language code (e.g., "en_us", "fr_fr")
     * @return The dream text, or null if not available
     */
    public String getText(String languageCode) {
        // A null languageCode throws NullPointerException here, as it does in addTranslation and
        // hasTranslation.
        return translations.get(languageCode.toLowerCase());
    }

    /**
     * Add a translation for a specific language.
     * @param languageCode The language code (e.g., "en_us", "fr_fr")
     * @param formattedText The dream text
     */
    public void addTranslation(String languageCode, String formattedText) {
        translations.put(languageCode.toLowerCase(), formattedText);
    }

    /**
     * Check if a translation exists for the given language.
     * @param languageCode The language code to check
     * @return true if a translation exists
     */
    public boolean hasTranslation(String languageCode) {
        return translations.containsKey(languageCode.toLowerCase());
    }

    /**
     * Get the first available translation as fallback.
     * @return The text from the first available language, or null if there is none
     */
    public String getFirstAvailable() {
        if (translations.isEmpty()) {
            return null;
        }
        // HashMap has no defined iteration order, so "first" means whichever value the hash order
        // yields, not the first one added.
        return translations.values().iterator().next();
    }

    /**
     * Get all available language codes for this dream.
     * @return Set of language codes
     */
    public Set<String> getAvailableLanguages() {
        // This is the map's live key view, so removing a code from it also removes that
        // translation.
        return translations.keySet();
    }

    /**
     * Get appropriate translation with fallback to English.
     * First tries the specific language, then English, then first available.
     * @param languageCode The desired language code
     * @return The best available translation
     */
    public String getTextWithFallback(String languageCode) {
        // Returns null only when the entry has no translations at all.
        System.out.println("[DreamEntry] Requested language: " + languageCode);
        System.out.println("[DreamEntry] Available languages: " + translations.keySet());

        // Try requested language first
        if (hasTranslation(languageCode)) {
            String text = getText(languageCode);
            // Math.min keeps the preview from throwing on texts shorter than 30 characters.
            System.out.println("[DreamEntry] Found translation for " + languageCode + ": " + text.substring(0, Math.min(30, text.length())) + "...");
            return text;
        }

        System.out.println("[DreamEntry] Language " + languageCode + " not found, trying en_us fallback");

        // Fallback to English
        if (hasTranslation("en_us")) {
            String text = getText("en_us");
            System.out.println("[DreamEntry] Using en_us fallback: " + text.substring(0, Math.min(30, text.length())) + "...");
            return text;
        }

        System.out.println("[DreamEntry] en_us not found, trying first available fallback");

        // Last resort: first available
        String first = getFirstAvailable();
        System.out.println("[DreamEntry] Using first available: " + (first != null ? first.substring(0, Math.min(30, first.length())) : "null"));
        return first;
    }

    @Override
    public String toString() {
        return "DreamEntry{languages=" + translations.keySet() + "}";
    }
}
