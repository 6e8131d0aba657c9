// Stand-in for Minecraft: the server's word that a player picked up (part of) an item entity.
package net.minecraft.network.protocol.game;

public record ClientboundTakeItemEntityPacket(int itemId, int playerId, int amount) {

    public int getItemId() {
        return itemId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getAmount() {
        return amount;
    }
}
