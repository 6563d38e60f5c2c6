package com.amazon.identity.auth.device;

/**
 * Immutable object to distinguish between Directed-ID registry keys.
 * A registry entry can be either package specific or generic.
 */
public final class DirectedIdRegistry
{
    /**
     * Return the Directed-ID specific key.
     * @return key
     */
    public final String getKey()
    {
        return this.key;
    }

    /**
     * Return the complete key, the full path to retrieve the value.
     * @return full path key
     */
    public final String getFullKey()
    {
        return this.fullKey;
    }

    /**
     * Return the package specific section of the Directed-ID registry key.
     * If this section is not present, {@code null} is returned.
     * @return package name or {@code null}
     */
    public final String getPackageName()
    {
        return this.mPackageName;
    }

    /**
     * Create a DirectedIdRegistry instance with no package data
     * @return {@link DirectedIdRegistry} instance built from {@link #getKey()} only
     */
    public final DirectedIdRegistry withoutPackage()
    {
        return new DirectedIdRegistry(getKey());
    }

    /**
     * @param key Key specific to a Directed-ID
     */
    public DirectedIdRegistry(final String key)
    {
        this.fullKey = PathJoiner.joinNullable(null, key);
        this.mPackageName = null;
        this.key = key;
    }

    /**
     * Parses the Directed-ID registry key, separating it into the package name and the key path
     * The package name is everything from the beginning of the {@code fullKey} parameter up to (but not 
     * including) the first occurrence of the '/' character; the remaining part is assigned to
     * the {@link #key} variable as-is; if a '/' character is not present, the package name will be
     * {@code null} and the whole key will be assigned to the {@link #key} variable. 
     * @param fullKey full registry key
     * @return resulting {@link DirectedIdRegistry} instance
     */
    public static DirectedIdRegistry parse(final String fullKey)
    {
        final String packageName;
        final String key;

        final int separatorIndex = fullKey.indexOf('/');
        if (separatorIndex == -1)
        {
            packageName = null;
            key = fullKey;
        }
        else
        {
            packageName = fullKey.substring(0, separatorIndex);
            key = fullKey.substring(separatorIndex + 1);
        }
        return new DirectedIdRegistry(fullKey, packageName, key);
    }

    /**
     * Creates a DirectedIdRegistry with the specific values
     * @param fullKey the complete key
     * @param packageName the package specific portion
     * @param key the Directed-ID specific component of the {@code fullKey} parameter
     */
    private DirectedIdRegistry(final String fullKey, final String packageName, final String key)
    {
        this.fullKey = fullKey;
        this.mPackageName = packageName;
        this.key = key;
    }

    private final String fullKey;
    private final String mPackageName;
    private final String key;
}
