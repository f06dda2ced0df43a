/*
 * Holds a radio channel's name, creator, subscription type and optional password, and checks
 * entered passwords against the stored one.
 */
package de.calsanex.musiccontrol.network;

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
     * A null or empty stored password leaves the channel open, so any input passes. Otherwise the
     * match is exact and case-sensitive: with "abc" stored, "abc" passes, while "ABC" and null
     * fail.
     */
    public boolean pruefePasswort(String eingabe) {
        if (this.password == null || this.password.isEmpty()) {
            return true;
        }
        return this.password.equals(eingabe);
    }

    public String getName() { return name; }
    public UUID getCreatorUuid() { return creatorUuid; }
    public String getSubscriptionType() { return subscriptionType; }
    public String getPassword() { return password; }
}
