/*
 * Runs the application's lifecycle and links the server connection to the screens. startApp wipes
 * older record stores, registers the fallback servers, starts a one-second clock and the splash,
 * and connects. Registration or login starts in maybeStartSession only once startup has finished,
 * the connection reports state 1, session info has been sent and the splash is done. Incoming
 * frames reach onMessage, onBinaryMessage and the other on* callbacks, which update ChatRegistry,
 * Prefs and the chat views. The send* and request* methods turn user actions into command arrays
 * for connection. Static fields hold the single instance, the shared screens and the chat vectors,
 * and shutdown stores a pendingAction that handlePendingAction later carries out.
 */
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;

import Mamun7.BaseMidlet;

public final class Twogo extends BaseMidlet implements NetworkListener, ActionListener
{
	public static int unreadCount;

	/**
	 * Per-chat message cap set in updateCounts from free memory and the unread count; it is never
	 * below linesPerScreen.
	 */
	public static int messageLimit;

	public static int linesPerScreen = 5;

	/**
	 * -1 means not yet computed; updateCounts sets it once to three quarters of linesPerScreen and
	 * leaves it after that.
	 */
	public static int scrollLines = -1;

	/**
	 * Set by updateBudget from initialMemory and kept at least 1.
	 */
	public static int pageSize = 1;

	/**
	 * Free heap measured right after the garbage collection in resetSession; it is the base for
	 * messageLimit and pageSize.
	 */
	public static long initialMemory;

	public static ServerConnection connection;

	public static Timer clockTimer;

	private Timer loginTimer;

	private static SearchScreen regionScreen;

	private static MobileNumberScreen signupForm;

	private static PinForm pinForm;

	public static DetailsForm detailsForm;

	public static ContactList contactList;

	public static FriendList im_friends;

	public static RoomList im_rooms;

	public static ProfileView im_profile;

	public static TitledList menuScreen;

	public static MainMenu mainMenu;

	public static SessionInfo session;

	public static StatusScreen statusScreen;

	public static SettingsScreen settingsScreen;

	public static BlockList im_blocks;

	public static GroupScreen groupScreen;

	public static ActiveChats activeChats;

	public static PhotoScreen photoScreen;

	public static MediaList mediaList;

	public static SmileyPicker smileyPicker;

	public static SplashScreen splashScreen;

	public static LoadingScreen pictureScreen;

	public static AboutScreen aboutScreen;

	public static ChatList chatList;

	public static NoticeScreen noticeScreen;

	public static ReplyScreen replyScreen;

	public static ContactDetails contactDetails;

	public static GroupList groupList;

	public static MessageDialog alertBox;

	public static ChoiceDialog choiceDialog;

	public static InfoDialog notifier;

	public static RecordStorage userStore;

	public static RecordStorage roomStore;

	public static final Vector recentMessages = new Vector();

	public static final Vector activeRooms = new Vector();

	public static final Vector groupChats = new Vector();

	public static final Vector chatWindows = new Vector();

	public static final Vector pendingActions = new Vector();

	/**
	 * Room ids queued by addPendingMessage and replayed by flushPendingMessages; resetSession
	 * replaces it with an empty vector each time.
	 */
	public static Vector pendingMessages;

	/**
	 * Server addresses with the head tried first; onConnectFailed drops the head until only one is
	 * left.
	 */
	private final Vector serverList;

	private boolean started;

	private boolean splashDone;

	/**
	 * Set once sendSessionInfo has run and cleared on each new connection, so registration waits
	 * for session info again after a reconnect.
	 */
	private boolean sessionReady;

	/**
	 * Stays set once waitBeforeRetry has run; it goes out as the last login field and suppresses
	 * the first-login requests in onSessionReady.
	 */
	private boolean retrying;

	/**
	 * True once any frame has arrived on the current connection; onConnected resets it and
	 * wasMessageReceived exposes it.
	 */
	private boolean messageReceived;

	/**
	 * Lets startApp tell a resume after pauseApp apart from the first start.
	 */
	private boolean paused;

	public static GameScreen canvas;

	public static Twogo instance;

	public static Runtime runtime;

	/**
	 * Makes the region data requests go out only once per run.
	 */
	private static boolean regionPrompted;

	/**
	 * Action code stored by shutdown and dispatched by handlePendingAction: 0 does nothing, 1
	 * reconnects, 2 clears the lists, sets state 6 and reconnects, and 3 exits.
	 */
	public byte pendingAction;

	public static SearchScreen getRegionScreen()
	{
		if (regionScreen == null)
		{
			// Built lazily; on the first build the screen shows loading and the region requests
			// REGCLG and REGCD are sent.
			regionScreen = new SearchScreen(instance, "Where do you live?",
					BootLoader.choiceIcons[7], 1);
			if (!regionPrompted)
			{
				regionPrompted = true;
				regionScreen.setLoading(true);
				connection.send("REGCLG", "");
				connection.send("REGCD", "");
			}
		}
		return regionScreen;
	}

	public static MobileNumberScreen getSignupForm()
	{
		if (signupForm == null)
		{
			signupForm = new MobileNumberScreen(instance);
		}
		// The previous view is reset on every call, so back from the signup form returns to the
		// region screen.
		signupForm.setPreviousView(getRegionScreen());
		return signupForm;
	}

	public static PinForm getPinForm()
	{
		if (pinForm == null)
		{
			pinForm = new PinForm();
		}
		return pinForm;
	}

	public Twogo()
	{
		this.serverList = new Vector();
		this.started = false;
		this.splashDone = false;
		this.sessionReady = false;
		this.retrying = false;
		this.messageReceived = false;
		this.paused = false;
	}

	public void connect()
	{
		// Each attempt makes a new SocketConnection and opens the current head of serverList.
		connection = new SocketConnection(this);
		String serverHost = (String) this.serverList.elementAt(0);
		connection.open(serverHost);
	}

	public void shutdown(byte action)
	{
		// Only records the action before disconnecting; what follows is decided in
		// handlePendingAction, so the action must be set first.
		this.pendingAction = action;
		connection.disconnect();
	}

	private String[] buildLoginParams(boolean retry)
	{
		// The field order is the login frame layout: command, user id, token, country, language,
		// password, local-data flag, app property k and retry flag.
		return new String[] {
				"0L",
				Prefs.getUserId(),

				Prefs.getLoginToken(),

				Prefs.getCountry(),

				Prefs.getLanguage(),

				Prefs.getPassword(),

				Prefs.hasLocalData() ? "1" : "0",

				getAppProperty("k"), retry ? "1" : "0" };
	}

	public void addServer(String serverHost)
	{
		// Inserting at index 0 makes the newest entry the first tried, so in startApp the ip
		// property host comes before every fixed host and the first fixed host comes last.
		this.serverList.insertElementAt(serverHost, 0);
	}

	public void sendLogin()
	{
		connection.send(buildLoginParams(this.retrying));
		ScreenManager.getInstance().setMessage("Logging In");
		ScreenManager.getInstance().show();
		LoginTimeout loginTimeout = new LoginTimeout(this);
		// Cancelling the earlier timer keeps only one login timeout pending, so a resend restarts
		// the 15 second window instead of stacking timeouts.
		if (this.loginTimer != null)
			this.loginTimer.cancel();
		this.loginTimer = new Timer();
		this.loginTimer.schedule(loginTimeout, 15000L);
	}

	public void sendSessionInfo()
	{
		if (Prefs.getSessionId() != null)
			connection.send("WSI", Prefs.getSessionId());
		connection.send(buildDeviceParams());
		if (Prefs.getCountry() != null)
			sendCountry(Prefs.getCountry());
		if (Prefs.getLanguage() != null)
			sendLanguage(Prefs.getLanguage());
		// Marks session info as sent for this connection and lets registration start if the other
		// conditions already hold.
		this.sessionReady = true;
		maybeStartSession();
	}

	public void resetSession()
	{
		ScreenManager.getInstance().setMessage("Starting ChatNow");
		// State 5 makes the next showRegistration go straight to sendLogin.
		Prefs.setState((byte) 5);

		Prefs.resetSessionData();

		Prefs.resetUserData();
		Cache.clear();
		chatWindows.removeAllElements();
		pendingActions.removeAllElements();
		ChatRegistry.reset();
		// The unread count drops by one per room and per group chat before those vectors are
		// emptied.
		if (activeRooms != null)
		{
			unreadCount -= activeRooms.size();
		}
		if (groupChats != null)
		{
			unreadCount -= groupChats.size();
		}
		activeRooms.removeAllElements();
		groupChats.removeAllElements();
		for (int i = 0; i < chatWindows.size(); i++)
		{
			if ((chatWindows.elementAt(i) instanceof ChatBaseScreen))
			{
				chatWindows.removeElementAt(i);
				i--;
			}
		}
		recentMessages.removeAllElements();
		pendingMessages = new Vector();
		// The screens are built only on the first reset; later resets keep the same objects.
		if (mainMenu == null)
		{
			mainMenu = new MainMenu();
			im_rooms = new RoomList();
			im_blocks = new BlockList();
			im_profile = new ProfileView();
			im_friends = new FriendList();
			contactList = new ContactList();
			activeChats = new ActiveChats();
			mediaList = new MediaList();
			groupScreen = new GroupScreen();
			smileyPicker = new SmileyPicker();
			photoScreen = new PhotoScreen();
			aboutScreen = new AboutScreen();
			settingsScreen = new SettingsScreen();
			chatList = new ChatList();
			groupList = new GroupList();
			noticeScreen = new NoticeScreen();
			replyScreen = new ReplyScreen();
			contactDetails = new ContactDetails();
			statusScreen = new StatusScreen();
			pictureScreen = new LoadingScreen();
		}
		session = new SessionInfo();
		connection.send("ZD");
		// Startup lists are requested from the server only when no local data is stored.
		if (!Prefs.hasLocalData())
			requestStartup();
		// Collecting first makes initialMemory reflect the heap after the data above was released.
		System.gc();
		initialMemory = runtime.freeMemory();
	}

	public void startApp()
	{
		// MIDP calls startApp again after pauseApp; this branch resumes without rebuilding
		// anything.
		if (this.paused)
		{
			this.paused = false;
			return;
		}
		// Older record stores are removed on every start; the current store is wiped only when the
		// rms app property is 1.
		RecordStorage.deleteStore("twogo");
		RecordStorage.deleteStore("twogo1.1");
		RecordStorage.deleteStore("twogo1.5");
		RecordStorage.deleteStore("twogo2.1");
		RecordStorage.deleteStore("twogo3.0");
		if ((getAppProperty("rms") != null)
				&& (getAppProperty("rms").equals("1")))
			RecordStorage.deleteStore("twogo3.5");
		userStore = new RecordStorage("twogo3.5", false);
		roomStore = new RecordStorage("twogoRM", true);
		instance = this;
		canvas = new GameScreen(Display.getDisplay(this), userStore);
		runtime = Runtime.getRuntime();
		clockTimer = new Timer();
		// The clock task runs every second from start until exitApp cancels it.
		clockTimer.scheduleAtFixedRate(new ClockTask(), 0L, 1000L);
		addServer("203.0.113.10:6595");
		addServer("s3.chatnow.example:6595");
		addServer("s2.chatnow-alt.example:6595");
		addServer("s.chatnow-alt.example:6595");
		// A bad ip property is ignored, and the fixed servers remain.
		try
		{
			String ipAddress = instance.getAppProperty("ip");

			if (ipAddress != null)
			{
				ipAddress = TextUtil.decode(ipAddress);
				addServer(ipAddress + ":6595");
			}
		}
		catch (Exception e)
		{
		}
		RecordStorage.init();
		Prefs.load();
		splashScreen = new SplashScreen();
		notifier = new InfoDialog();
		alertBox = new MessageDialog();
		choiceDialog = new ChoiceDialog();
		// With a splash, connecting starts at once while the splash shows; splashDone is set
		// later, when the splash reports back through onResult.
		if (BootLoader.getSplashImage() != null)
		{
			String showNewSplash = userStore.getString("newSplash");
			// With no stored flag the splash counts as new and gets 7500 ms instead of 5500. The
			// flag is then stored as 0, so later starts use 5500.
			if (showNewSplash == null)
				showNewSplash = "1";
			int displayTime = 5500;
			if (showNewSplash.equals("1"))
				displayTime = 7500;
			splashScreen.start(BootLoader.getSplashImage(), this, userStore
					.getString("splashURL"), displayTime);
			userStore.putString("newSplash", "0");
			connect();
		}
		try
		{
			BootLoader.loadResources();
			FontTable.load(2);
			// Without a splash nothing needs to wait, so splashDone is set before connecting.
			if (BootLoader.getSplashImage() == null)
			{
				this.splashDone = true;
				connect();
			}
			// started becomes true only after resources and fonts have loaded without an
			// exception.
			this.started = true;
			maybeStartSession();
		}
		catch (Exception e)
		{
		}
	}

	protected void pauseApp()
	{
		this.paused = true;
	}

	protected void destroyApp(boolean unconditional)
	{
		shutdown((byte) 3);
	}

	private void exitApp()
	{
		clockTimer.cancel();
		Cleanup.run();
		// Each key in roomStore is loaded as a chat, detached and added to savedChats, and then
		// entries not marked persistent are disposed, walking from the end. An exception skips the
		// rest of this block, but the stores are still closed afterwards.
		try
		{
			if (ChatRegistry.savedChats != null)
			{
				Enumeration e = roomStore.keys();
				while (e.hasMoreElements())
				{
					String num = (String) e.nextElement();
					Chat chat = ChatRegistry
							.getChat(num + ChatSuffix.suffix);
					chat.detach();
					ChatRegistry.savedChats.add(chat);
				}
				for (int i = ChatRegistry.savedChats.size() - 1; i >= 0; i--)
				{
					if (!ChatRegistry.savedChats.get(i).isPersistent())
						ChatRegistry.savedChats.get(i).dispose();
				}
			}
		}
		catch (Exception e)
		{
		}
		userStore.close();
		roomStore.close();
		clearLists();
		notifyDestroyed();
	}

	private void clearLists()
	{
		ChatRegistry.clear();
		if (recentMessages != null)
			recentMessages.removeAllElements();
		if (activeRooms != null)
			activeRooms.removeAllElements();
		if (groupChats != null)
			groupChats.removeAllElements();
		if (pendingActions != null)
			pendingActions.removeAllElements();
		if (chatWindows != null)
			chatWindows.removeAllElements();
	}

	public void onConnected()
	{
		// A new connection starts with no frame seen and session info not yet sent, so
		// maybeStartSession waits for sendSessionInfo again.
		this.messageReceived = false;
		this.sessionReady = false;
		connection.send("CTID", String
				.valueOf(Prefs.getClientTypeId()));
	}

	public void handlePendingAction()
	{
		switch (this.pendingAction)
		{
		case 0:
			break;
		case 1:
			connect();
			break;
		case 2:
			// State 6 makes showRegistration ask for details once the new connection is ready.
			clearLists();
			Prefs.setState((byte) 6);
			connect();
			break;
		case 3:
			exitApp();
			break;
		}
	}

	public void onConnectFailed()
	{
		// The failed head is dropped and the next server is tried; once only one server is left,
		// it stays, and the alert's ConnectFailed handler takes over.
		if (this.serverList.size() > 1)
		{
			this.serverList.removeElementAt(0);
			connect();
		}
		else
		{
			ConnectFailed reconnect = new ConnectFailed(this);
			alertBox
					.showMessage(
							"kestrele",
							"ChatNow was unable to connect. Please check your GPRS settings or contact kestrel.",
							reconnect);
		}
	}

	public void onNetworkDenied()
	{
		NetworkDenied handler = new NetworkDenied(this);
		alertBox.showMessage("kestrele",
				"You must allow network access to use ChatNow. Please restart ChatNow and allow network access.",
				handler);
	}

	public void waitBeforeRetry()
	{
		// Blocks the calling thread for TextUtil.random(2500) milliseconds before reconnecting,
		// and marks later logins as retries.
		this.retrying = true;
		try
		{
			Thread.sleep(TextUtil.random(2500));
		}
		catch (InterruptedException e)
		{
		}
		connect();
	}

	public void onMessage(String message)
	{
		this.messageReceived = true;
		MessageSink.handle(message);
		GameScreen.refresh();
	}

	public void onBinaryMessage(byte[] raw)
	{
		this.messageReceived = true;
		MessageSink.handle(raw);
		GameScreen.refresh();
	}

	public void showRegistration()
	{
		// Dispatches on the stored state: 3 asks for the PIN, 4 and 5 log in, 6 asks for details,
		// 0 shows the welcome before the region picker, and 2 shows the not-registered notice
		// before the details form. Case 2 runs into the empty case 1 and ends there.
		switch (Prefs.getState())
		{
		case 3:
			connection.send("PFR", "", Prefs.getUserId());
			String mobileNumber = Prefs.getMobileNumber();
			// With no stored mobile number, the default number is shown instead.
			if (mobileNumber == null)
			{
				mobileNumber = Prefs.getDefaultNumber();
			}
			getPinForm().setLoading(true);
			getPinForm().showPrompt((byte) 0,
					"Please enter your ChatNow PIN for " + mobileNumber
							+ ".", getSignupForm());
			break;
		case 4:
		case 5:
			sendLogin();
			break;
		case 6:
			getPinForm().showPrompt((byte) 1, "Please enter your ChatNow details below:",
					getSignupForm());
			break;
		case 0:
			getRegionScreen().setLoading(true);
			new MessageScreen(
					"kestrel Welcmes U.\n\nChat with friends.\nMeet new people.\n\nView our Privacy Policy at chatnow.example/privacy",
					getRegionScreen()).show();
			sendDisplayState(0);
			break;
		case 2:
			detailsForm = new DetailsForm();
			detailsForm.setPreviousView(getSignupForm());
			detailsForm.setLoading(true);
			connection.send("REGSLG", "");
			String number = Prefs.getMobileNumber();
			if (number == null)
			{
				number = Prefs.getDefaultNumber();
			}
			new MessageScreen(
					"Your number " + number
							+ " is not yet registered with ChatNow. Please fill in your details on the next screen.\n\nIf you've used ChatNow before, press back and re-enter the number you registered with previously.",
					detailsForm).show();
		case 1:
		}
	}

	public void onPresence(String address, String status)
	{
		ChatRegistry.setPresence(address, status);
		notifyAlert(7, 2);
	}

	public void routeMessage(String target, String senderId, String messageBody)
	{
		int colorIndex = 0;
		// A leading backtick carries a one-digit colour index: `3hello gives colour 3 and body
		// hello. If the digit does not parse, the body stays unchanged with colour 0. The body
		// must be non-empty because charAt(0) is read.
		if (messageBody.charAt(0) == '`')
			try
			{
				colorIndex = Integer.parseInt(messageBody.substring(1, 2));
				messageBody = messageBody.substring(2);
			}
			catch (Exception e)
			{
			}
		// Room screens are checked before group chats, and a target matching neither is dropped. A
		// sender of * adds a system line without a sender.
		if (ChatBaseScreen.find(target) != null)
		{
			if (senderId.equals("*"))
				ChatBaseScreen.find(target).getView().addSystemMessage(messageBody);
			else
				ChatBaseScreen.find(target).getView().addMessage(senderId, messageBody,
						colorIndex);
		}
		else if (ChatGroup.findGroupChat(target) != null)
		{
			if (senderId.equals("*"))
				ChatGroup.findGroupChat(target).getView().addSystemMessage(messageBody);
			else
				ChatGroup.findGroupChat(target).getView().addMessage(senderId, messageBody,
						colorIndex);
		}
	}

	public void onRoomInfo(String[] token)
	{
		// Room fields are read by position from token 1 to 6; token 2 must parse as long and token
		// 5 as int, or a NumberFormatException escapes.
		long membership = Long.parseLong(token[2]);
		ChatRegistry.addRoom(token[1], membership, token[3], token[4],
				Integer.parseInt(token[5]), token[6]);
	}

	public void onRoomEvent(String[] token)
	{
		// Tokens are passed in reverse order: 3, 2, then 1.
		ChatRegistry.updateRoom(token[3], token[2], token[1]);
	}

	public static void addPendingMessage(String roomId)
	{
		// Duplicates are skipped, so each room id is replayed once per flush.
		if (!pendingMessages.contains(roomId))
			pendingMessages.addElement(roomId);
	}

	public static void flushPendingMessages()
	{
		for (int i = 0; i < pendingMessages.size(); i++)
		{
			MessageSink.handle((String) pendingMessages
					.elementAt(i));
		}
		// The vector is cleared after the replay, not during it, so the loop indices stay valid.
		pendingMessages.removeAllElements();
	}

	public void sendDisplayState(int screenId)
	{
		connection.send("CSD", String.valueOf(screenId));
	}

	public void sendDeviceInfo()
	{
		// Carries the same device fields as buildDeviceParams plus colour depth, alpha levels,
		// total and free memory, and eight capability flags sent as 1 or 0.
		String[] request = { "V", Prefs.getUserId(),
				GameScreen.deviceModel, getBuildLabel(),
				System.getProperty("microedition.platform"),
				System.getProperty("device.model"),
				System.getProperty("device.firmware"), getVersionLabel(),
				GameScreen.screenWidth + "x" + GameScreen.screenHeight,
				GameScreen.screenWidth + "x"
						+ (GameScreen.screenHeight - FontTable.titleBar.getHeight() - FontTable.softkeyBar.getHeight()),
				FontTable.smallFont.getHeight() + "",
				FontTable.mediumFont.getHeight() + "",
				FontTable.largeFont.getHeight() + "", userStore.getFreeSpace() + "",
				Prefs.dataVersion + "",
				GameScreen.leftSoftKey + "",
				GameScreen.rightSoftKey + "",
				GameScreen.backKey == Integer.MIN_VALUE ? "null" : GameScreen.backKey
						+ "", String.valueOf(GameScreen.getNumColors()),
				String.valueOf(GameScreen.numAlphaLevels()),
				String.valueOf(runtime.totalMemory()),
				String.valueOf(runtime.freeMemory()),

				hasSmsSupport() ? "1" : "0",

				hasPimSupport() ? "1" : "0",

				hasFileSupport() ? "1" : "0",

				hasVideoCapture() ? "1" : "0",

				hasAudioSupport() ? "1" : "0",

				hasLocationSupport() ? "1" : "0",

				hasBluetooth() ? "1" : "0",

				hasM2G() ? "1" : "0" };
		connection.send(request);
	}

	public static final String[] buildDeviceParams()
	{
		// The usable height subtracts the title and softkey bars; for example, 320 - 20 - 24 gives
		// 240x276 on a 240x320 screen. A back key of Integer.MIN_VALUE is sent as null.
		return new String[] { "W", Prefs.getUserId(),

		readProperty("u"),

		Prefs.getLoginToken(),

		GameScreen.deviceModel, getBuildLabel(),
				System.getProperty("microedition.platform"),
				System.getProperty("device.model"),
				System.getProperty("device.firmware"), getVersionLabel(),
				GameScreen.screenWidth + "x" + GameScreen.screenHeight,
				GameScreen.screenWidth + "x"
						+ (GameScreen.screenHeight - FontTable.titleBar.getHeight() - FontTable.softkeyBar.getHeight()),
				FontTable.smallFont.getHeight() + "",
				FontTable.mediumFont.getHeight() + "",
				FontTable.largeFont.getHeight() + "", userStore.getFreeSpace() + "",
				Prefs.dataVersion + "",
				GameScreen.leftSoftKey + "",
				GameScreen.rightSoftKey + "",
				GameScreen.backKey == Integer.MIN_VALUE ? "null" : GameScreen.backKey
						+ "",

				userStore.getString("splashId") };
	}

	public static void rebuildMenus()
	{
		if (contactList != null)
			contactList.rebuild();
		if (activeChats != null)
			activeChats.rebuild();
	}

	public static String getVersionLabel()
	{
		return "v" + readProperty("MIDlet-Version");
	}

	public static final String readProperty(String name)
	{
		return instance.getAppProperty(name);
	}

	public static final String getBuildLabel()
	{
		String build = readProperty("b");
		return build == null ? "" : build;
	}

	public void onDirectMessage(String senderId, String senderName, String messageBody)
	{
		ChatContact contact;

		// Senders not in ChatRegistry are ignored. A backtick-prefixed name loses its first two
		// characters, so `2Ann becomes Ann.
		if ((contact = ChatRegistry.findContact(senderId)) == null)
		{
			return;
		}
		if (senderName.charAt(0) == '`')
			try
			{
				senderName = senderName.substring(2);
			}
			catch (Exception e)
			{
			}
		contact.getChatWindow().addMessage(senderName, messageBody);
	}

	public void onTyping(String senderId, String typing)
	{
		ChatContact contact;

		if ((contact = ChatRegistry.findContact(senderId + ChatSuffix.suffix)) == null)
		{
			return;
		}
		contact.getChatWindow().addSystemMessage(typing);
	}

	public void onLoginReply(String[] token)
	{
		// Profile fields come by position from token 2 to 14; token 2 and tokens 10 to 14 must be
		// numeric.
		Prefs.setUserNumber(Long.parseLong(token[2]));

		Prefs.userName = token[3];

		Prefs.displayName = token[4];

		Prefs.email = token[5];

		Prefs.statusText = token[6];

		Prefs.setProfileText(token[7]);

		Prefs.avatarId = token[8];

		Prefs.joinDate = TextUtil.parseValue(token[9]);

		Prefs.credits = Integer.parseInt(token[10]);

		Prefs.friendLimit = Integer.parseInt(token[11]);

		Prefs.roomLimit = Integer.parseInt(token[12]);

		Prefs.groupLimit = Integer.parseInt(token[13]);

		Prefs.uploadLimit = Integer.parseInt(token[14]);
		// While ScreenManager is shown, onSessionReady completes the login; otherwise only the
		// room list is reloaded.
		if (ScreenManager.getInstance().isShown())
			onSessionReady();
		else
			im_rooms.reload();
	}

	public static void onSessionReady()
	{
		Prefs.loggedIn = true;
		mainMenu.prepare();
		if (Prefs.openContactsFirst)
			contactList.show();
		else
			mainMenu.show();
		Alerter.play(0);
		// SUL, and UAPC where PIM is present, go out only on a login that is not a retry; NIU and
		// MO go out every time.
		if (!instance.retrying)
		{
			connection.send("SUL");
			if (hasPimSupport())
				connection.send("UAPC");
		}
		connection.send("NIU");
		connection.send("MO");
		System.gc();
	}

	public void applySettings(String[] token)
	{
		// Token positions 1 to 8 match the order sendSettings writes, so the two methods must
		// change together.
		Prefs.setAlertMode(Integer.parseInt(token[1]));

		Prefs.statusMessage = token[2];

		Prefs.showOffline = token[3].equals("1");

		Prefs.openContactsFirst = token[4].equals("1");

		Prefs.autoAway = token[5].equals("1");

		Prefs.setFontSize(Integer.parseInt(token[6]));

		Prefs.setSoundEnabled(token[7].equals("1"));

		Prefs.compactMode = token[8].equals("1");
	}

	public void onInvite(String senderId, String roomId)
	{
		// Invites from unknown contacts, or for a group chat already open, are dropped.
		if (ChatRegistry.findContact(senderId + ChatSuffix.suffix) == null)
		{
			return;
		}
		if (ChatGroup.findGroupChat(roomId) != null)
		{
			return;
		}
		new Invite(null, 'G', senderId, roomId);
	}

	public void addRecent(String text)
	{
		// Keeps at most nine lines: at nine entries the oldest is removed before the new one is
		// added.
		if (recentMessages.size() > 8)
			recentMessages.removeElementAt(0);
		recentMessages.addElement(text);
	}

	public static void onServerCommand(String line)
	{
		// The last character of the line is cut off before splitting on the connection's
		// delimiter.
		String[] token = TextUtil.split(
				line.substring(0, line.length() - 1), connection.getDelimiter());
		if (token[0].equals("E"))
		{
			alertBox.showMessage(token[1], token[2]);
		}
		else if (token[0].equals("I"))
		{
			// Info notices vibrate before they are shown.
			vibrate();
			notifier.showMessage(token[1], token[2], null);
		}
		else if (token[0].equals("CRPG"))
		{
			// A CRPG reply adds one room built from tokens 1 and 3, and the whole token array is
			// passed on for paging.
			RoomEntry newRoom = new RoomEntry(token[1], token[3]);
			im_rooms.setLoading(true);
			im_rooms.addRoom(newRoom);
			im_rooms.setPageInfo(token);
		}
	}

	public void sendRoomMessage(String roomId, String messageBody)
	{
		// Empty text is not sent. The sent text gets the user's message prefix, while the recent
		// list keeps it without the prefix.
		if (messageBody.equals(""))
			return;
		connection
				.send("CRM", roomId, Prefs.getMessagePrefix() + messageBody);
		addRecent(messageBody);
	}

	public void sendReadReceipt(String address)
	{
		connection.send("RD", address);
	}

	public void sendRoomBlock(String roomId)
	{
		connection.send("RB", roomId);
	}

	public void sendReport(String roomId)
	{
		connection.send("RR", roomId);
	}

	public void removeFriend(String id)
	{
		connection.send("RF", id);
	}

	public void requestFriend(String id, char type)
	{
		connection.send("RQ", id, String.valueOf(type));
	}

	public void requestAddFriends()
	{
		connection.send("AFF");
	}

	public void requestRooms(int page)
	{
		connection.send("CRPG", String.valueOf(page));
	}

	public void joinRoom(String roomId)
	{
		connection.send("CRJ", roomId);
	}

	public void sendInvite(String groupId, Vector ids)
	{
		// The frame is GI, the group id, then one id per element, so two ids give a four-slot
		// array.
		String[] request = new String[ids.size() + 2];
		request[0] = "GI";
		request[1] = groupId;
		for (int i = 0; i < ids.size(); i++)
			request[i + 2] = (String) ids.elementAt(i);
		connection.send(request);
	}

	public void answerInvite(String groupId, boolean accept)
	{
		connection.send(accept ? "GA" : "GD", groupId);
	}

	public void requestUsers(String roomId, int page)
	{
		connection.send("GU", roomId, String.valueOf(page));
	}

	public void renameGroup(String groupId, String name)
	{
		connection.send("GR", groupId, name);
	}

	public void uploadPicture(byte[] data)
	{
		connection.send(new String[] { "PU" }, data);
	}

	public void sendMessage(String roomId, String messageBody)
	{
		if (messageBody.equals(""))
			return;
		connection.send("M", roomId, Prefs.getMessagePrefix() + messageBody);
		addRecent(messageBody);
	}

	public void sendSettings()
	{
		// Fields follow the same order that applySettings reads.
		String[] request = {

				"SES",

				String.valueOf(Prefs.getAlertMode()),

				Prefs.statusMessage,

				Prefs.showOffline ? "1" : "0",

				Prefs.openContactsFirst ? "1" : "0",

				Prefs.autoAway ? "1" : "0",

				String.valueOf(Prefs.getFontSize()),

				Prefs.isSoundEnabled() ? "1" : "0",

				Prefs.compactMode ? "1" : "0" };
		connection.send(request);
		// Avatars are fetched only when compact mode is off.
		if (!Prefs.compactMode)
			DataRequester.requestAvatars();
	}

	public void sendPresence()
	{
		connection.send("P", String.valueOf(Prefs.presence));
	}

	public void sendTyping(String roomId, char typing)
	{
		// Uses the same P command as sendPresence, with the room id added as a third field.
		connection.send("P", String.valueOf(typing), roomId);
	}

	public void requestContacts()
	{
		connection.send("SSI");
		connection.send("MPG");
	}

	public void requestStartup()
	{
		connection.send("CDS");
		connection.send("SEG");
		requestContacts();
		connection.send("RGE");
	}

	public void onNotice(String target, String notice)
	{
	}

	public void leaveChat(String roomId)
	{
		// Group chats are checked first; otherwise the room screen found by id is closed.
		ChatBaseScreen screen = ChatGroup
				.findGroupChat(roomId);
		if (screen == null)
			ChatBaseScreen.find(roomId).close();
		else
			screen.close();
	}

	public void sendRoomAction(String roomId, String targetNickname, String action,
			int reason, boolean hasReason)
	{
		// The reason is appended only when hasReason is true, so 0 can still be sent as a real
		// reason.
		if (hasReason)
			connection.send("RA", roomId, targetNickname,
					action, reason + "");
		else
			connection.send("RA", roomId, targetNickname,
					action);
	}

	public static boolean openUrl(String url)
	{
		try
		{
			// On success the app shuts down with action 3; on failure it returns false and keeps
			// running.
			instance.platformRequest(url);
		}
		catch (ConnectionNotFoundException ex)
		{
			ex.printStackTrace();
			return false;
		}
		instance.shutdown((byte) 3);
		return true;
	}

	public static void notifyAlert(int slot, int sound)
	{
		// Always redraws. Sound and vibration are skipped while ScreenManager is shown or when the
		// slot's flag is off, and alertFlags[9] separately controls vibration. A sound of -1 means
		// no sound is played.
		GameScreen.refresh();
		if (ScreenManager.getInstance().isShown())
			return;
		if (!Prefs.alertFlags[slot])
			return;
		if (Prefs.alertFlags[9])
			vibrate();
		if (sound != -1)
			Alerter.play(sound);
	}

	public static void vibrate()
	{
		Display.getDisplay(instance).vibrate(600);
	}

	// Recomputes how many lines fit on screen and how many messages the free memory allows.
	public static void updateCounts(int change)
	{
		// The unread count is floored at 0.
		unreadCount += change;
		if (unreadCount < 0)
			unreadCount = 0;
		// For example, a 320 px screen with a 16 px list font gives 20 lines, and on the first
		// call scrollLines becomes 15.
		linesPerScreen = GameScreen.screenHeight / FontTable.listFont.getHeight();
		if (scrollLines < 0)
			scrollLines = 3 * linesPerScreen / 4;
		// With 500000 bytes free, memoryKB is 500, and four unread gives messageLimit 125. Zero
		// unread divides by zero and falls back to linesPerScreen, and any result below
		// linesPerScreen is raised to it. Extended history overrides all of this with five
		// screens.
		int memoryKB = (int) (initialMemory / 1000L);
		try
		{
			messageLimit = (memoryKB / unreadCount);
		}
		catch (ArithmeticException e)
		{
			messageLimit = linesPerScreen;
		}
		if (messageLimit < linesPerScreen)
			messageLimit = linesPerScreen;
		if (Prefs.extendedHistory)
			messageLimit = (5 * linesPerScreen);
	}

	public static void updateBudget(int requests)
	{
		// For example, initialMemory 400000 and 8 requests give 4000000 / 100 / 8 = 5000. requests
		// must be non-zero.
		pageSize = (int) (initialMemory * 10L) / 100 / requests;
		if (pageSize < 1)
			pageSize = 1;
	}

	public static InputStream openResource(String name)
	{
		try
		{
			return instance.getClass().getResourceAsStream(name);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}

	public static boolean hasSmsSupport()
	{
		// Tests the capability by class lookup; any exception counts as missing.
		try
		{
			Class.forName("javax.wireless.messaging.MessageConnection");
			return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	public static boolean hasPimSupport()
	{
		return System.getProperty("microedition.pim.version") != null;
	}

	public static boolean hasFileSupport()
	{
		return System.getProperty("microedition.io.file.FileConnection.version") != null;
	}

	public static boolean hasVideoCapture()
	{
		String value = System.getProperty("supports.video.capture");
		// Compared case-insensitively with true; an absent property counts as false.
		if (value != null)
			return value.toLowerCase().equals("true");
		return false;
	}

	public static boolean hasAudioSupport()
	{
		return System.getProperty("microedition.amms.version") != null;
	}

	public static boolean hasLocationSupport()
	{
		return System.getProperty("microedition.location.version") != null;
	}

	public static boolean hasBluetooth()
	{
		return System.getProperty("bluetooth.api.version") != null;
	}

	public static boolean hasM2G()
	{
		return System.getProperty("microedition.m2g.version") != null;
	}

	/**
	 * Runs from three paths: startApp, sendSessionInfo and the splash finishing. Registration
	 * begins only when all four conditions hold, whichever path comes last, and the splash image
	 * is freed afterwards. Server frames wait while it runs, so no reply overtakes the screen it
	 * answers.
	 */
	private synchronized void maybeStartSession()
	{
		if (this.started)
		{
			if ((connection != null) && (connection.getState() == 1)
					&& (this.sessionReady) && (this.splashDone))
			{
				showRegistration();
				splashScreen.releaseResources();
				BootLoader.setSplashImage(null);
			}
		}
	}

	public void onResult(Object source, Object data)
	{
		if (source == splashScreen)
		{
			// The splash finishing is one of the conditions maybeStartSession waits for.
			this.splashDone = true;
			maybeStartSession();
		}
		// A login the server refused: sign in again with user name and PIN.
		else if (source == alertBox)
		{
			alertBox.close();
			shutdown((byte) 2);
		}
		else if (source == getRegionScreen())
		{
			// The region choice sets the country, forces the language to en, sends both and moves
			// on to the signup form.
			Prefs.setCountry((String) data);
			sendCountry(Prefs.getCountry());
			Prefs.setLanguage("en");
			sendLanguage(Prefs.getLanguage());
			getSignupForm().setLoading(false);
			getSignupForm().show();
		}
		else if (source == getSignupForm())
		{
			// The number is stored first so that REGRC carries the saved value.
			Prefs.setMobileNumber((String) data);
			connection.send("REGRC", "", Prefs
					.getMobileNumber());
		}
	}

	public static final void sendCountry(String country)
	{
		connection.send("REGCS", "", Prefs.getCountry());
	}

	public static final void sendLanguage(String language)
	{
		connection.send("REGLS", "", Prefs.getLanguage());
	}

	public static void sendDetails(String[] request)
	{
		connection.send(request);
	}

	public static void sendPin(String userId, String userName, String pin)
	{
		connection.send("REGPV", userId, userName, pin);
	}

	public static void sendFieldValue(FormItem item)
	{
		connection.send("REGFV", "", item.getKey(), item
				.getValue());
	}

	/**
	 * Static accessors that give other classes the received flag and the exit path of a given
	 * instance.
	 */
	static boolean wasMessageReceived(Twogo app)
	{
		return app.messageReceived;
	}

	static void closeInstance(Twogo app)
	{
		app.exitApp();
	}
}
