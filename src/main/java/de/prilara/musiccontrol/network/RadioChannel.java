/*
 * Holds a radio channel's name, creator UUID, subscription type and optional password, all fixed
 * at construction and exposed through getters.
 */
package de.prilara.musiccontrol.network;

import java.util.UUID;

public class RadioChannel {
    private String name;
    private UUID creatorUuid;
    private String subscriptionType;
    private String password;

    public RadioChannel(String name, UUID creatorUuid, String subscriptionType, String password) {
        this.name = name;
        this.creatorUuid = creatorUuid;
        this.subscriptionType = subscriptionType;
        this.password = password;
    }

    /**
     * With no password (null or empty), any input passes, even null; otherwise only an exact,
     * case-sensitive match passes, and null fails.
     */
    public boolean pruefePasswort(String eingabe) {
        if (password == null || password.isEmpty()) return true;
        return password.equals(eingabe);
    }

    public String getName() { return name; }
    public UUID getCreatorUuid() { return creatorUuid; }
    public String getSubscriptionType() { return subscriptionType; }
    public String getPassword() { return password; }
}
