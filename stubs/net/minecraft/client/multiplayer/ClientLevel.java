// Stand-in for Minecraft's client: the client's copy of a world, holding its entities by id.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    private final Map<Integer, Entity> entities = new HashMap<>();

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public void removeEntity(int id) {
        Entity entity = entities.remove(id);
        if (entity != null) {
            entity.discard();
        }
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }
}
