import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PicturesTest extends Harness {
	static Peer bob;
	static File root;

	static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@BeforeClass
	public static void startApp() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		root = new File(home, ".microemulator/filesystem/root1");
		new File(root, "pics").mkdirs();
		Files.write(new File(root, "pics/mine.png").toPath(), png(40, 30));
		System.setProperty("user.home", home.getPath());
		bob = startWithFriend();
	}

	static void saved() {
		waitFor(() -> form() == Twogo.notifier);
		key(LEFT);
	}

	@Test
	public void a_photoFromTheCameraBecomesTheOwnPicture() throws Exception {
		key('5');
		waitFor(() -> form() == Twogo.im_profile);
		form().runCommand("Take Photo");
		waitFor(() -> current() == CameraScreen.instance);
		CameraScreen.instance.handleKey(GameScreen.leftSoftKey);
		waitFor(() -> form() == Twogo.choiceDialog && form().itemAt(form().size() - 1) instanceof ImageItem);
		key(LEFT);
		saved();
		bob.send("GP", Prefs.getUserId(), "M", "100000");
		assertTrue(bob.expect("BINARY")[1].startsWith("PIC\u0001" + Prefs.getUserId() + "\u0001M\u00010\u00011"));
	}

	@Test
	public void b_friendsPictureShowsInTheListAndFullSize() throws Exception {
		bob.sendBinary("PU\u0001", png(64, 48));
		bob.expect("I");
		Chat friend = ChatRegistry.getChat(bob.id);
		key(RIGHT, '1');
		waitFor(() -> form() == Twogo.contactList);
		form().focusItem(friend.getListItem());
		waitFor(() -> friend.getAvatar() != null);
		assertEquals(32, friend.getAvatar().getWidth());
		form().runCommand("View Profile Pic");
		waitFor(() -> form() == Twogo.pictureScreen && !form().loading);
		assertEquals(64, ((ImageItem) form().itemAt(0)).image.getWidth());
	}

	@Test
	public void c_friendsPictureIsSavedOnceInAFolder() throws Exception {
		form().runCommand("Save");
		waitFor(() -> form() == Twogo.mediaList && !form().loading);
		select("root1/");
		waitFor(() -> form().title.equals("root1/") && !form().loading);
		form().runCommand("Save Here");
		saved();
		assertTrue(new File(root, "bob.png").length() > 0);
		assertSame(Twogo.pictureScreen, form());
		form().runCommand("Save");
		waitFor(() -> form() == Twogo.mediaList && !form().loading);
		select("root1/");
		waitFor(() -> form().title.equals("root1/") && !form().loading);
		form().runCommand("Save Here");
		waitFor(() -> form() == Twogo.alertBox);
		assertTrue(screenText().contains("bob.png already exists"));
		key(LEFT);
	}

	@Test
	public void d_pictureChosenFromTheFilesReplacesTheOwn() throws Exception {
		Twogo.im_profile.showOwn();
		form().runCommand("Choose Photo");
		waitFor(() -> form() == Twogo.mediaList && !form().loading);
		select("root1/");
		waitFor(() -> form().title.equals("root1/") && !form().loading);
		select("pics/");
		waitFor(() -> form().title.equals("root1/pics/") && !form().loading);
		select("mine.png");
		saved();
		bob.send("GP", Prefs.getUserId(), "A", "100000");
		assertTrue(bob.expect("BINARY")[1].startsWith("PIC\u0001" + Prefs.getUserId() + "\u0001A"));
	}

	@Test
	public void e_phonesExitClosesTheLineAndTheStores() throws Exception {
		ChatRegistry.getChat(bob.id).getChatWindow();
		assertTrue(Twogo.roomStore.keys().hasMoreElements());
		Twogo.instance.destroyApp(true);
		waitFor(() -> Twogo.roomStore.getFreeSpace() == -1 && Twogo.userStore.getFreeSpace() == -1);
		assertEquals(2, Twogo.connection.getState());
		assertEquals(Prefs.getUserId(), bob.expect("P", 2, "U")[1]);
		assertFalse(new RecordStorage("twogoRM", true).keys().hasMoreElements());
	}
}
