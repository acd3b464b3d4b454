/*
 * Registers a powershot command whose reload subcommand reloads the mod's configs through
 * Powershot.loadConfigs(true) and reports back to the command source; create builds the node tree
 * and register attaches it to the dispatcher root.
 */
package com.gitlab.lorvaren.powershot;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2585;

public final class ReloadCommand {
    public static void register(CommandDispatcher<class_2168> dispatcher, boolean dedicated) {
        dispatcher.getRoot().addChild(create());
    }

    public static CommandNode<class_2168> create() {
        // The requirement sits on the root literal, so Brigadier also hides and blocks the reload
        // child when the source fails it.
        return class_2170.method_9247("powershot")
            .requires(source -> source.method_9259(4))
            .then(class_2170.method_9247("reload").executes(ReloadCommand::reloadConfigs))
            .build();
    }

    private static int reloadConfigs(CommandContext<class_2168> context) {
        Powershot.loadConfigs(true);
        context.getSource().method_9226(new class_2585("Powershot configs reloaded"), true);

        // Returns 0 even on success; the feedback message is the visible result.
        return 0;
    }
}
