package com.gitlab.lorvaren.powershot;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class ReloadCommand {
    public static void register(RegisterCommandsEvent event) {
        // create() returns a built node, so it is attached directly as a child of the dispatcher
        // root.
        event.getDispatcher().getRoot().addChild(create());
    }

    /**
     * Only "powershot reload" has an executor; bare "powershot" fails as an incomplete command.
     */
    public static CommandNode<CommandSourceStack> create() {
        return Commands.m_82127_("powershot")
            .requires($ -> $.m_6761_(4))
            .then(Commands.m_82127_("reload").executes(ReloadCommand::reloadConfigs))
            .build();
    }

    private static int reloadConfigs(CommandContext<CommandSourceStack> context) {
        Powershot.loadConfigs(true);
        context.getSource().m_81354_(Component.m_237113_("Powershot configs reloaded"), true);

        // Brigadier returns this value as the command result; zero even on success.
        return 0;
    }
}
