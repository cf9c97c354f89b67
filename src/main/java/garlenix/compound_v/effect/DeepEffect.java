/*
 * Grants water-bound powers. While powers are not suppressed, each call to method_5572 gives a wet
 * entity short hidden effects, adds more while its eyes are underwater, and strips the night
 * vision once it surfaces. The active power, activate, finds the living entity the player looks
 * at, then pushes nearby wet creatures either toward that target or toward the player. LAST_PRESS
 * is shared by all players and keyed by UUID, so a quick double press makes the call a wider,
 * stronger Ocean Rally.
 */
package garlenix.compound_v.effect;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_4081;

public class DeepEffect extends CompoundVEffect
{
    private static final double COMMAND_RANGE = 24.0;
    private static final double SCHOOL_RADIUS = 18.0;
    /**
     * Holds each player's tick count at their last activation; entries are overwritten and are
     * never removed.
     */
    private static final Map<UUID, Long> LAST_PRESS = new ConcurrentHashMap<>();

    public DeepEffect(class_4081 category)
    {
        super(category);
    }

    @Override
    public PowerType getPowerType()
    {
        return PowerType.ACTIVE;
    }

    @Override
    public boolean method_5572(class_1309 entity, int amplifier)
    {
        super.method_5572(entity, amplifier);

        if(!CompoundVEffect.arePowersSuppressed(entity))
        {
            if(entity.method_5799()) // Check if the entity is touching water
            {
                entity.method_6092(new class_1293(class_1294.field_5900, 100, 0, false, false, false));
            }

            if(entity.method_5777(class_3486.field_15517)) // Entity eyes are underwater
            {
                // The 400-tick night vision outlasts the 100-tick effects, and the else branch
                // removes it once the eyes leave water; amplifier 0 gives the second effect level
                // 1.
                entity.method_6092(new class_1293(class_1294.field_5925, 400, 0, false, false, false));
                entity.method_6092(new class_1293(class_1294.field_5917, 100, 1 + amplifier, false, false, false));

                if(entity instanceof class_1657)
                {
                    entity.method_5855(300);
                }
            }
            else // Entity is not underwater
            {
                class_1293 nightVision = entity.method_6112(class_1294.field_5925);
                if(nightVision != null && !nightVision.method_5592()) // Only the hidden night vision this power gives
                    entity.method_6016(class_1294.field_5925);
            }
        }

        return true;
    }

    @Override
    public boolean method_5552(int duration, int amplifier)
    {
        return true;
    }

    @Override
    public void activate(class_3222 player, int power, class_3218 level)
    {
        if(CompoundVEffect.arePowersSuppressed(player)) return;
        long time = player.field_6012;
        // A second press within 8 ticks triggers Ocean Rally
        long elapsed = time - LAST_PRESS.getOrDefault(player.method_5667(), -4611686018427387904L);
        // With no stored press the default of -2^62 makes elapsed huge without overflowing, so a
        // first press is never a rally, and a negative elapsed is rejected too. Presses at ticks
        // 100 and 105 give elapsed 5, a rally with radius 28 instead of 18.
        boolean oceanRally = elapsed >= 0L && elapsed <= 8L;
        // Stored before the target search, so every press, even one that finds nothing, opens a
        // new double-press window.
        LAST_PRESS.put(player.method_5667(), time);
        double radius = oceanRally ? SCHOOL_RADIUS + 10.0 : SCHOOL_RADIUS;

        // Null when the ray hits no living entity within 24 blocks.
        class_1309 target = lookedAtEntity(player, level, COMMAND_RANGE);
        boolean targetAquatic = target != null && isAquatic(target);
        // Growing the player's bounds by radius on every side makes a box, not a sphere.
        class_238 box = player.method_5829().method_1014(radius);
        int pushed = 0;
        for(class_1309 creature : level.method_8390(class_1309.class, box, entity -> entity != player && entity.method_5805()
                && (entity.method_5799() || entity.method_5777(class_3486.field_15517))))
        {
            // With a dry target, every wet creature is sent at it and counted, and mobs are also
            // handed it through method_5980.
            if(target != null && !targetAquatic && creature != target)
            {
                if(creature instanceof class_1308 mob)
                {
                    mob.method_5980(target);
                }

                pushToward(creature, target.method_73189(), oceanRally ? 0.58 : 0.42);
                pushed++;
                continue;
            }

            if(target != null && !targetAquatic)
            {
                continue;
            }

            // With no target or an aquatic one, creatures are pulled toward the player; an aquatic
            // target inside the box is pulled as well.
            pushToward(creature, player.method_73189(), oceanRally ? 0.46 : 0.30);
            pushed++;
        }

        if(targetAquatic)
        {
            // Length and level scale with power: power 2 gives the target 240 ticks at amplifier 3
            // and the player 320 ticks.
            target.method_6092(new class_1293(class_1294.field_5904, 160 + power * 40, 1 + power, false, true, true));
            player.method_6092(new class_1293(class_1294.field_5900, 200 + power * 60, 0, false, true, true));
            player.method_7353(class_2561.method_43470("§bYou commune with " + target.method_5476().getString() + "."), true);
        }
        else if(target != null)
        {
            player.method_7353(class_2561.method_43470((oceanRally ? "§bOcean Rally targeting " : "§bAquatic swarm targeting ") + target.method_5476().getString()
                    + " (" + pushed + ")"), true);
        }
        else
        {
            player.method_7353(class_2561.method_43470(pushed > 0
                    ? (oceanRally ? "§bOcean Rally called " : "§bAquatic school called ") + pushed + " sea creatures"
                    : "§7No aquatic creatures nearby"), true);
        }
    }

    private static boolean isAquatic(class_1309 entity)
    {
        return entity.method_5799() || entity.method_5777(class_3486.field_15517);
    }

    private static void pushToward(class_1309 entity, class_243 target, double strength)
    {
        class_243 direction = target.method_1020(entity.method_73189());
        // Skips an entity already at the goal, whose near-zero direction could not be normalized.
        if(direction.method_1027() < 0.0001)
        {
            return;
        }

        // The unit direction times strength is added to the current velocity, so repeated presses
        // stack speed rather than replace it.
        entity.method_18799(entity.method_18798().method_1019(direction.method_1029().method_1021(strength)));
        entity.field_64356 = true;
    }

    private static class_1309 lookedAtEntity(class_3222 player, class_3218 level, double range)
    {
        class_243 eye = player.method_5836(1.0F);
        class_243 look = player.method_5720();
        class_243 reach = eye.method_1019(look.method_1021(range));
        // The player's box, stretched along the look vector by range and grown by 1.5, bounds
        // everything the ray can reach and narrows the candidate query.
        class_238 searchBox = player.method_5829().method_18804(look.method_1021(range)).method_1014(1.5);
        class_1309 bestEntity = null;
        // Starting above range lets any hit along the ray qualify; the nearest hit then wins.
        double bestDistance = range + 1.0;

        for(class_1297 candidate : level.method_8333(player, searchBox, entity -> entity instanceof class_1309
                && entity.method_5805() && entity != player))
        {
            // Each candidate's box grows by 0.35 so small entities are easier to pick; an empty
            // result means the ray misses.
            Optional<class_243> hit = candidate.method_5829().method_1014(0.35).method_992(eye, reach);
            if(hit.isEmpty())
            {
                continue;
            }

            double distance = eye.method_1022(hit.get());
            if(distance < bestDistance)
            {
                bestDistance = distance;
                bestEntity = (class_1309)candidate;
            }
        }

        return bestEntity;
    }
}
