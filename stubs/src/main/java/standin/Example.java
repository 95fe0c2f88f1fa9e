// The example: plays a server's part. In server/ (kept between runs) it loads plugins/InfiniteMachines.jar with Vault and an economy, and lets one player get, place, fire and break an infinite dispenser.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;

public class Example {
	public static void main(String[] args) throws Exception {
		File releases = new File(args.length > 0 ? args[0] : "server/releases");
		releases.mkdirs();
		FileApiServer fileApi = new FileApiServer(releases);
		System.setProperty("infinitemachines.updater.host", fileApi.getHost());

		Server server = new Server(new File("server"));
		File jar = new File(server.getPluginsFolder(), "InfiniteMachines.jar");
		jar.getParentFile().mkdirs();
		Files.copy(new File("infinitemachines/target/InfiniteMachines.jar").toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Vault vault = new Vault();
		server.getPluginManager().addPlugin(vault, new PluginDescriptionFile("Vault", "1.0", Vault.class.getName()), null);
		MapEconomy economy = new MapEconomy();
		economy.setBalance("Steve", 25);
		server.getServicesManager().register(Economy.class, economy, vault);
		server.start();
		server.getScheduler().awaitTasks();

		Player steve = server.join("Steve", "infinitemachines.dispenser", "infinitemachines.dispenser.limit.3", "infinitemachines.version");
		System.out.println("> Steve: /inf dispenser (balance " + economy.getBalance("Steve") + ")");
		server.dispatch(steve, "inf dispenser");
		System.out.println("Steve's inventory: " + contents(steve.getInventory()) + ", balance " + economy.getBalance("Steve"));

		Location location = new Location(server.getWorld(), 10, 64, 10);
		System.out.println("> Steve places the machine at " + location);
		ItemStack machine = steve.getInventory().getContents()[0];
		server.place(steve, machine, location);
		printDatabase(server);

		Block block = server.getWorld().getBlockAt(location);
		block.getState().getInventory().addItem(new ItemStack(Material.ARROW, 3));
		System.out.println("Dispenser " + block.getState().getInventory().getName() + ": " + contents(block.getState().getInventory()));
		for (int i = 1; i <= 3; i++) {
			server.fire(location);
			System.out.println("After firing " + i + ": " + contents(block.getState().getInventory()));
		}

		System.out.println("> Steve breaks the machine");
		server.breakBlock(steve, location);
		System.out.println("Block: " + block.getType() + ", lying there: " + server.getWorld().getDroppedItems(location));
		printDatabase(server);

		server.stop();
		fileApi.stop();
	}

	private static String contents(Inventory inventory) {
		List<ItemStack> items = new ArrayList<>(Arrays.asList(inventory.getContents()));
		items.removeIf(Objects::isNull);
		return items.toString();
	}

	private static void printDatabase(Server server) throws Exception {
		File db = new File(server.getPluginsFolder(), "InfiniteMachines/database-v3.yml");
		System.out.println("--- " + db + "\n" + new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8) + "---");
	}
}
