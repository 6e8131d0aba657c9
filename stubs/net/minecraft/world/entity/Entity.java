// Stand-in for Minecraft: anything in a world, with an id unique in this run.
package net.minecraft.world.entity;

public class Entity {

    private static int lastId;

    private final int id = ++lastId;
    private boolean alive = true;

    public int getId() {
        return id;
    }

    public boolean isAlive() {
        return alive;
    }

    /**
     * Called when the level removes the entity.
     */
    public void discard() {
        alive = false;
    }
}
