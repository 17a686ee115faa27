/*
 * Holds one language entry, built directly or from a JSON object, and gives its language-country
 * code. Equality and the hash both use only language and country. Entries that differ only in
 * their display names therefore count as one language in sets and lookups.
 */
package unnamed;

import org.json.JSONObject;

import java.util.Objects;

/**
 * One app language as listed in assets/languages.json; two items are the same language when
 * language and country match.
 */
public final class LanguageItem {
    public final String language;
    public final String name;
    public final String nativeName;
    public final String country;

    public LanguageItem(String language, String name, String nativeName, String country) {
        this.language = language;
        this.name = name;
        this.nativeName = nativeName;
        this.country = country;
    }

    public LanguageItem(JSONObject json) {
        // optString turns a missing key into an empty string, so no field is null on this path.
        this(json.optString("language"), json.optString("name"), json.optString("nativeName"), json.optString("country"));
    }

    public final String getLanguage() {
        return language;
    }

    public final String getCountry() {
        return country;
    }

    public final String getName() {
        return name;
    }

    public final String getNativeName() {
        return nativeName;
    }

    public final String getLanguageCode() {
        // Example: language en and country US give en-US; an entry with an empty country gives en-
        // .
        return language + "-" + country;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguageItem)) {
            return false;
        }
        LanguageItem item = (LanguageItem) other;
        return Objects.equals(language, item.language) && Objects.equals(country, item.country);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal items always hash alike.
        return Objects.hash(language, country);
    }
}
