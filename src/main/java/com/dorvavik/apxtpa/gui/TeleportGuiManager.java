/*
 * Builds a 27-slot confirmation chest with one green and one red wool item. A holder tags the
 * chest with the other player, the request type and, for the target, the request id. onClick
 * recognises these chests by their holder, blocks every click in them and acts only on the two
 * wool slots. It closes the chest on the next tick and passes the choice to the request manager,
 * which it fetches from the plugin at click time.
 */
package com.dorvavik.apxtpa.gui;

import com.dorvavik.apxtpa.APXTPAPlugin;
import com.dorvavik.apxtpa.lang.LanguageManager;
import com.dorvavik.apxtpa.request.RequestType;
import com.dorvavik.apxtpa.request.TeleportRequest;
import com.dorvavik.apxtpa.request.TeleportRequestManager;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The sender confirms or cancels a new request, the target accepts or denies one; no item can be taken.
 */
public final class TeleportGuiManager implements Listener {
    /**
     * In three rows of nine, slot 11 is the third square of the middle row and slot 15 the
     * seventh.
     */
    private static final int CONFIRM_SLOT = 11;
    private static final int CANCEL_SLOT = 15;
    private final APXTPAPlugin plugin;
    private final LanguageManager language;

    public TeleportGuiManager(APXTPAPlugin plugin, LanguageManager language) {
        this.plugin = plugin;
        this.language = language;
    }

    public void openSenderConfirmation(Player sender, Player target, RequestType type) {
        open(sender, new ConfirmationHolder(target.getUniqueId(), type, null), "gui-sender-title", target.getName(), "gui-confirm", "gui-cancel");
    }

    public void openTargetConfirmation(Player target, TeleportRequest request) {
        String sender = Bukkit.getOfflinePlayer(request.senderUuid()).getName();
        open(target, new ConfirmationHolder(request.senderUuid(), request.type(), request.id()), "gui-target-title", sender, "gui-accept", "gui-deny");
    }

    private void open(Player player, ConfirmationHolder holder, String titleKey, String otherName, String confirmKey, String cancelKey) {
        // The holder is created before the inventory, and the inventory is stored back on it, so
        // getInventory returns this chest. The type fills the title as its enum name, such as
        // TPAHERE.
        holder.inventory = Bukkit.createInventory(holder, 27, language.component(titleKey, Map.of("player", otherName, "type", holder.type.name())));
        holder.inventory.setItem(CONFIRM_SLOT, item(Material.LIME_WOOL, confirmKey));
        holder.inventory.setItem(CANCEL_SLOT, item(Material.RED_WOOL, cancelKey));
        player.openInventory(holder.inventory);
    }

    private ItemStack item(Material material, String nameKey) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(language.component(nameKey, Map.of()));
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof ConfirmationHolder holder)) return;
        // Cancelled before the slot check, so no click anywhere in the view, including the
        // player's own inventory below, can move an item.
        event.setCancelled(true);
        int slot = event.getRawSlot();
        // Raw slots 0 to 26 are the chest and 27 up are the player's own inventory, so slot 11 of
        // the player's inventory does not count as a wool click.
        if (slot != CONFIRM_SLOT && slot != CANCEL_SLOT) return;
        Player player = (Player) event.getWhoClicked();
        // Closing inside the click event is unsafe, so it runs on the player's next tick.
        plugin.versions().runEntity(player, player::closeInventory);
        TeleportRequestManager requests = plugin.requests();
        // A null request id marks the sender's chest: confirm sends the request, and cancel only
        // closes the chest, so nothing is logged.
        if (holder.requestId == null) {
            if (slot == CONFIRM_SLOT) requests.sendConfirmedRequest(player, holder.otherId, holder.type);
        } else if (slot == CONFIRM_SLOT) {
            requests.acceptFromGui(player, holder.requestId);
        } else {
            requests.denyFromGui(player, holder.requestId);
        }
    }

    /**
     * otherId is the target in the sender's chest, the sender in the target's; requestId is null in
     * the sender's, as no request exists yet.
     */
    private static final class ConfirmationHolder implements InventoryHolder {
        private final UUID otherId;
        private final RequestType type;
        private final UUID requestId;
        /**
         * Set by open right after construction, since createInventory needs the holder first; it
         * is null until then.
         */
        private Inventory inventory;

        private ConfirmationHolder(UUID otherId, RequestType type, UUID requestId) {
            this.otherId = otherId;
            this.type = type;
            this.requestId = requestId;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}
