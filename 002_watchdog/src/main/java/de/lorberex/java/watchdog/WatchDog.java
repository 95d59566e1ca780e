/*
 * Runs a watchdog that reads one XML configuration, builds lists of monitored clients, servers,
 * subsystems, recall systems, HTTP checks and mail servers, and creates worker threads over that
 * configuration. A single instance lives in a static field, which is set by main for standalone
 * use, by getInstance(file) or by the container's post-construct hook; init parses the file, calls
 * the initX readers in a fixed order, then creates the threads. The lists and timing values are
 * exposed through getters that hand out the live objects. sendErrorMail sends status mails through
 * priority-1 mail servers with priority-2 fallback, and createInfo and createError pass messages
 * to every registered message system. Configuration errors call System.exit(1) in standalone mode
 * and throw IllegalArgumentException otherwise.
 */
package de.lorberex.java.watchdog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.annotation.PostConstruct;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * ...kontrolliert andere Module auf Lauff&auml;higkeit.
 * Bei Abweichungen vom normalen Betrieb wird per Mail Kontakt mit den Beteiligten
 * aufgenommen.
 * 
 * Gleichzeitig ist der WatchDog ein WebService.
 */
@Service
@Qualifier("WatchDogServices")
public class WatchDog {

	public static final String MY_WEB_NAME = "de.lorberex.java.watchdog.WatchDog";

	/** Zeit in MilliSekunden, die ein ausgefallener Mailserver uebersprungen wird */
	private static long CHECK_MAIL_IS_DOWN = 1000 * 60L;

	/** Standalone selbststaendig starten... */
	private static boolean standalone = false;

	/** Instanz des WatchDog als Singleton(!!!) */
	private static WatchDog dog = null;

	/**
	 * Listening port handed to StandaloneWebServiceThread, which init creates only in standalone
	 * mode; the wsserver port element replaces the default.
	 */
	private int serverPort = 8098;
	/**
	 * Passed to LiveSendThread and put before every mail subject; the wsserver name element
	 * replaces it.
	 */
	private String myName = "WatchDog";
	/**
	 * Path given to the FileHandler that initWSServer installs when a logfile element is present.
	 */
	private String logfile = null;
	/**
	 * Raw text of the loglevel element; only ALL and SEVERE change the logger level.
	 */
	private String logLevel = null;

	/** Startverzoegerung der Threads */
	private long threadstart = 120L;
	/** Wartezeit zwischen den Checks in Sekunden */
	private long threadWait = 60L;

	/** Zeitspanne fuer die erste Message */
	private long message = 300L;

	/** Zeitspanne fuer die zweite Message */
	private long message2 = 3600L;

	/** Zeitspanne fuer die finale Message */
	private long messagefinal = 14400L;

	/** Zeitspanne fuer die Wiederholung der Message */
	private long messageretry = 86400L;

	/** Liste aller Clients */
	private final List<Server> serverClients = new ArrayList<Server>();

	/** Liste aller Server des Systems */
	private final List<Server> server = new ArrayList<Server>();

	/** Liste aller Teilsysteme des Systems */
	private final List<Server> subSystems = new ArrayList<Server>();

	/** Liste aller nur rueckrufenden Systeme */
	private final Map<String, Server> reCallSystems = new HashMap<String, Server>();

	/** Liste aller SMTP-Server */
	private final List<SmtpServer> smtpServer = new ArrayList<SmtpServer>();

	/** Liste von Systemen, denen der WatchDog Infos geben muss */
	private final List<WatchDogToSystemMessageInterface> messageSystems = new ArrayList<WatchDogToSystemMessageInterface>();

	/**
	 * These stay null until init creates them; shutdown stops each non-null one and main joins
	 * them.
	 */
	private StandaloneWebServiceThread myServiceThread;
	private LiveSendThread myLiveSendThread;
	private CheckModuleLiveThread myReCallThread;
	private CheckThread myCheck;
	private HTTPTest myHttpTest;

	/**
	 * One static logger shared by all code here; every FileHandler and ConsoleHandler that
	 * initWSServer adds stays attached to it.
	 */
	private static final Logger log = Logger.getLogger("WatchDog");

	/**
	 * The subject text of the current status starts each error mail that sendErrorMail writes; a
	 * Server starts in INIT, and registerReCall sets OK.
	 */
	enum Status {
		INIT("Status INIT"),
		OK("Status OK"),
		FirstMessage("Status Warning"),
		Message("Status Remember"),
		Message2("Status Error"),
		FinalMessage("Status Error (retry)"),
		INFO("Info");

		String subject;

		protected String getSubject() {
			return this.subject;
		}
		private Status(final String subject) {
			this.subject = subject;
		}
	}

	/**
	 * The typ text appears in mail subjects; down notices use the enum constant WatchDog directly,
	 * whose name gives the same text.
	 */
	enum SystemTyp {
		Client("Client"),
		Server("Server"),
		SubSystem("SubSystem"),
		ReCallSystem("ReCallSystem"),
		HTTPCheck("HTTPCheck"),
		WatchDog("WatchDog");

		String typ;

		protected String getTyp() {
			return this.typ;
		}
		private SystemTyp(final String typ) {
			this.typ = typ;
		}
	}

	/**
	 * Mutable record for each monitored entry; init fills url for servers and HTTP checks, reCall
	 * only for recall systems through registerReCall, and minSize and strings only for HTTP
	 * checks, and the fields are changed in place inside the shared lists.
	 */
	protected class Server {
		public SystemTyp systemTyp;
		public String name;
		public WatchDogInterface reCall = null;
		public String url;
		/**
		 * Millisecond timestamp of the last sign of life, written by registerReCall and isLive.
		 */
		public long lastMessage = 0;
		public String lastError = null;
		public long lastErrorTime = 0;
		/**
		 * Default 600, replaced by the XML timeout or timer element or by the timer argument of
		 * registerReCall; clients get the timeout from wsserver instead.
		 */
		public long timeout = 600L;
		public Status status = Status.INIT;
		public long lastErrorSend = 0;
		public int minSize = 0;
		public String[] strings;

		@Override
		public String toString() {
			try {
				return this.name + ":" + this.url;
			} catch (final Exception e) {
				return "...";
			}
		}
	}

	/**
	 * One mail server from the XML; sendErrorMail uses priority 1 for normal sending and priority
	 * 2 for fallback and down notices.
	 */
	protected class SmtpServer {
		public String name;
		public String address;
		public int port = 25;
		public String sender;
		public String recipient;
		public int priority = 1;
		/**
		 * Millisecond time of the last failed send, 0 when not down; a server is skipped until
		 * more than CHECK_MAIL_IS_DOWN (60,000 ms) has passed, e.g. a failure at t=1,000,000 skips
		 * it until t>1,060,000.
		 */
		public long isDown = 0;
		/**
		 * Both credentials stay null when the element is absent or empty, since initSMTPServer
		 * turns empty text into null.
		 */
		public String user = null;
		public String pass = null;
	}

	protected class HttpTest {
		public String name;
		public String url;
	}

	/**
	 * Filled by initHTTPTests with Server entries of type HTTPCheck, one per http element.
	 */
	List<Server> httpTests = new ArrayList<Server>();


	/**
	 * Makes the container-created bean the singleton and selects service mode, so getInstance()
	 * works afterwards; configuration still needs initAsService.
	 */
	@PostConstruct
	protected void postConstruct() {
		WatchDog.standalone = false;
		WatchDog.dog = this;
	}

	/**
	 * Initialisierung des WatchDog als Service (nicht standalone).<br>
	 *
	 * @param configXML the configuration XML File as full Path<br>
	 */
	public void initAsService(final String configXML) {
		if (configXML == null) {
			throw new IllegalArgumentException("WatchDog-initAsService: Parameter 'configXML' is Null");
		}

		// Reset so that configuration errors in init throw instead of ending the JVM.
		WatchDog.standalone = false;
		this.init(configXML);
	}

	/**
	 * Standalone-Start des WatchDog<br>
	 *
	 * @param args args[0]: XML-Konfigurationsdatei
	 */
	public static void main(final String[] args) {

		if (args.length < 1) {
			WatchDog.log.severe("use: Watchdog <xml-config>");
			System.exit(1);
		}
		// Set before the constructor runs so that it raises the log level to ALL, and so that init
		// errors exit with status 1.
		WatchDog.standalone = true;
		WatchDog.dog = new WatchDog();
		WatchDog.dog.init(args[0]);
		// Blocks main until each thread ends, in a fixed order; an interrupt is swallowed and main
		// moves on to the next join.
		if (WatchDog.dog.myLiveSendThread != null) {
			try {
				WatchDog.dog.myLiveSendThread.join();
			} catch (final InterruptedException e) {
			}
		}
		if (WatchDog.dog.myReCallThread != null) {
			try {
				WatchDog.dog.myReCallThread.join();
			} catch (final InterruptedException e) {
			}
		}
		if (WatchDog.dog.myCheck != null) {
			try {
				WatchDog.dog.myCheck.join();
			} catch (final InterruptedException e) {
			}
		}
		if (WatchDog.dog.myHttpTest != null) {
			try {
				WatchDog.dog.myHttpTest.join();
			} catch (final InterruptedException e) {
			}
		}
		// serverClients is final and never null, so this joins the service thread only when a
		// clients element named at least one client and the thread was created.
		if ((WatchDog.dog.serverClients != null)
				&& (WatchDog.dog.serverClients.size() > 0)
				&& WatchDog.standalone
				&& (WatchDog.dog.myServiceThread != null)) {
			try {
				WatchDog.dog.myServiceThread.join();
			} catch (final InterruptedException e) {
			}
		}
		WatchDog.log.info("End WatchDog");
	}

	/**
	 * Private Konstruktor; im Standalone-Modus wird das volle Logging aktiviert.
	 */
	private WatchDog() {
		// Standalone runs log everything by default; a loglevel element read later in init can
		// still narrow this.
		if (WatchDog.standalone) {
			WatchDog.log.setLevel(Level.ALL);
		}
	}

	/**
	 * Lesen (oder erzeugen und initialisieren) der Instanz<br>
	 *
	 * @param file - Konfig-Datei, wenn noch nicht gefuellt
	 *
	 * @return object of the WatchDog
	 */
	public static WatchDog getInstance(final String file) {
		// Creates and configures only on the first call; later calls return the existing instance
		// and ignore file, including an instance set by postConstruct.
		if (WatchDog.dog == null) {
			WatchDog.dog = new WatchDog();
			WatchDog.dog.init(file);
		}
		return WatchDog.dog;
	}

	/**
	 * Lesen der Instanz - ohne File-Parameter..<br>
	 *
	 * @return WatchDog Object
	 */
	public static WatchDog getInstance() {
		// Fails when none of main, getInstance(file) or postConstruct has set the instance yet.
		if (WatchDog.dog == null) {
			throw new IllegalArgumentException("WatchDog-getInstance(): not exists (use getInstance(configFile)");
		}

		return WatchDog.dog;
	}

	/**
	 * Ein reCallSystem Interface uebergeben und in Betrieb nehmen.<br>
	 *
	 * @param module system/module name
	 * @param idf Interface
	 */
	public void registerReCall(final String module,  final WatchDogInterface idf) {
		if (module == null) {
			throw new IllegalArgumentException("WatchDog-registerReCall(): Parameter module is null");
		}
		if (idf == null) {
			throw new IllegalArgumentException("WatchDog-registerReCall(): Parameter idf is null");
		}
		// This overload only activates a module that a recallsystems element already declared; use
		// the three-argument overload for modules missing from the XML.
		if (!this.reCallSystems.containsKey(module)) {
			throw new IllegalArgumentException("WatchDog-registerReCall(): Parameter module not exists");
		}
		final Server is = this.reCallSystems.get(module);
		// A module can be registered once; a second registration throws instead of replacing the
		// interface.
		if (is.reCall != null) {
			throw new IllegalArgumentException("WatchDog-registerReCall(): Parameter idf exists");
		}
		is.reCall = idf;
		// Starts the module's clock at registration time rather than at configuration time.
		is.lastMessage = System.currentTimeMillis();
		is.status = Status.OK;
	}

	/**
	 * Ein reCallSystem Interface uebergeben und in Betrieb nehmen.<br>
	 *
	 * @param module system/module name
	 * @param timer - max. Zeit zwischen Aufruf
	 * @param idf Interface
	 */
	public void registerReCall(final String module, final long timer, final WatchDogInterface idf) {
		if (module == null) {
			throw new IllegalArgumentException("WatchDog-registerReCall(): Parameter module is null");
		}
		// Timer is the maximum interval between calls; values below 10 are rejected.
		if (timer < 10) {
			throw new IllegalArgumentException("WatchDog-registerReCall(): Parameter timeout < 10 Secounds");
		}
		if (idf == null) {
			throw new IllegalArgumentException("WatchDog-registerReCall(): Parameter idf is null");
		}
		// Must not exist yet, the opposite rule of the two-argument overload.
		if (this.reCallSystems.containsKey(module)) {
			throw new IllegalArgumentException("WatchDog-registerReCall(): Parameter module exists");
		}
		final Server is = new Server();
		is.systemTyp = SystemTyp.ReCallSystem;
		is.name = module;
		is.reCall = idf;
		is.timeout = timer;
		is.lastMessage = System.currentTimeMillis();
		is.status = Status.OK;
		this.reCallSystems.put(module, is);
	}

	/**
	 * Das lokale Teilsystem was gestartet und arbeitet.<br>
	 * Das System muss in den Server-XML aufgenommen sein.
	 *
	 * @param modul name are in XML
	 */
	public void isLive(final String modul) {
		// subSystems is final and never null, so in practice this returns only when no subsystem
		// was configured.
		if ((this.subSystems == null) || (this.subSystems.size() < 1)) {
			return;
		}
		for (final Server s : this.subSystems) {
			// Matching ignores case and updates every entry with that name; unknown names change
			// nothing.
			if (s.name.equalsIgnoreCase(modul)) {
				s.lastMessage = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Einmaliges Lesen der XML Datei und Starten der Threads
	 * aus der Konfig-XML-Datei.
	 *
	 * @param xmlFile zu lesen
	 */
	private void init (final String xmlFile) {
		if (xmlFile == null) {
			WatchDog.log.log(Level.SEVERE, "no XML-File for Init");
			if (WatchDog.standalone) {
				System.exit(1);
			}
			throw new IllegalArgumentException("WatchDog-init: no read XML-Configure");
		}
		WatchDog.log.log(Level.INFO, "XML-File: " + xmlFile);
		final File f = new File(xmlFile);
		try {
			WatchDog.log.log(Level.INFO, "XML-File: " + f.getCanonicalPath());
		} catch (final IOException e1) {
			e1.printStackTrace();
		}
		// The test fails only when the path neither is a regular file nor exists, so an existing
		// directory passes here and then fails during parsing.
		if ((!f.isFile()) && (!f.exists())) {
			WatchDog.log.log(Level.SEVERE, "File '" + xmlFile + "' not exists");
			if (WatchDog.standalone) {
				System.exit(1);
			}
			throw new IllegalArgumentException("WatchDog-init: no read XML-Configure '" + xmlFile + "'");
		}
		Document document = null;
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			final DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(f);
		} catch (final SAXParseException spe) {
			// Error generated by the parser
			WatchDog.log.log(Level.SEVERE, "Parsing error, line " + spe.getLineNumber() + ", uri " + spe.getSystemId());
			WatchDog.log.log(Level.SEVERE, "   " + spe.getMessage());

			// Use the contained exception, if any
			Exception e = spe;
			if (spe.getException() != null) {
				e = spe.getException();
			}
			e.printStackTrace();
			if (WatchDog.standalone) {
				System.exit(1);
			}
			throw new IllegalArgumentException("WatchDog-init: " + e.getMessage());
		} catch (final SAXException sxe) {
			// Error generated by this application
			// (or a parser-initialization error)
			Exception e = sxe;
			// This branch prints the cause but neither exits nor throws, so document stays null
			// and the null check below stops init.
			if (sxe.getException() != null) {
				e = sxe.getException();
			}
			e.printStackTrace();

		} catch (final ParserConfigurationException pce) {
			// Parser with specified options can't be built
			pce.printStackTrace();
			if (WatchDog.standalone) {
				System.exit(1);
			}
			throw new IllegalArgumentException("WatchDog-init: " + pce.getMessage());

		} catch (final IOException ioe) {
			// I/O error
			ioe.printStackTrace();
			if (WatchDog.standalone) {
				System.exit(1);
			}
			throw new IllegalArgumentException("WatchDog-init: " + ioe.getMessage());
		}
		if (document == null) {
			WatchDog.log.log(Level.SEVERE, "WatchDog: File '" + xmlFile + "' error Parse");
			if (WatchDog.standalone) {
				System.exit(1);
			}
			throw new IllegalArgumentException("WatchDog-init: no read XML-Configure");
		}

		WatchDog.log.info("Startup WatchDog, Mode: " + (WatchDog.standalone ? "Standalone" : "WebContext"));

		// wsserver is read second, and it installs log handlers and the level, so the CONFIG
		// listing below goes through those handlers; clients are read only inside initWSServer and
		// depend on a wsserver element existing.
		this.initSMTPServer(document);
		this.initWSServer(document);
		this.initWSClients(document);
		this.initSubSystems(document);
		this.initReCallSystems(document);
		this.initHTTPTests(document);

		// These CONFIG lines appear only when the logger level admits CONFIG, e.g. in standalone
		// mode or with loglevel ALL.
		if (WatchDog.standalone) {
			WatchDog.log.log(Level.CONFIG, "Port: " + this.serverPort);
		}
		for (final Server s : this.serverClients) {
			WatchDog.log.log(Level.CONFIG, "ServerClients: " + s.name);
		}
		for (final Server s : this.server) {
			WatchDog.log.log(Level.CONFIG, "server: " + s.name);
		}
		for (final SmtpServer s : this.smtpServer) {
			WatchDog.log.log(Level.CONFIG, "SmtpServer: " + s.name + ", Prio: " + s.priority);
		}
		for (final Server ht : this.httpTests) {
			WatchDog.log.log(Level.CONFIG, "HTTP-Test: " + ht.name + ", Url: " + ht.url);
		}

		// In service mode no own service thread is created, so myServiceThread stays null.
		if (WatchDog.standalone) {
			WatchDog.log.info("Start WebService on Port: " + this.serverPort);
			this.myServiceThread = new StandaloneWebServiceThread(this.serverPort);
		} else {
			WatchDog.log.info("Start WebService from WEB-Server");
		}
		WatchDog.log.info("Start LiveSend");
		// The threads are created only after every list and timing value is filled, so their
		// constructors already see the full configuration.
		this.myLiveSendThread = new LiveSendThread(this.myName);
		WatchDog.log.info("Start ReCallSend");
		this.myReCallThread = new CheckModuleLiveThread();
		WatchDog.log.info("Start CheckThread");
		this.myCheck = new CheckThread();
		WatchDog.log.info("Start CheckHTTPThread");
		this.myHttpTest = new HTTPTest();

		WatchDog.log.warning("End Init");
	}

	/**
	 * Calls stopThread on every thread that init created; threads never created are null and
	 * skipped.
	 */
	public void shutdown() {
		if (this.myLiveSendThread != null) {
			this.myLiveSendThread.stopThread();
		}
		if (this.myReCallThread != null) {
			this.myReCallThread.stopThread();
		}
		if (this.myCheck != null) {
			this.myCheck.stopThread();
		}
		if (this.myHttpTest != null) {
			this.myHttpTest.stopThread();
		}
		if (this.myServiceThread != null) {
			this.myServiceThread.stopThread();
		}
	}

	/**
	 * Lesen des WebServer und WebClients aus XML-File<br>
	 *
	 * @param document des XML-File
	 */
	private void initWSServer(final Document document) {
		// Timeout shared by every client name in the clients element; it defaults to 300, not the
		// Server default of 600.
		long timeout = 300L;

		final NodeList nodeWS = document.getElementsByTagName("wsserver");
		// Without a wsserver element this returns early, so port, timings, logging and clients all
		// keep their defaults or stay empty.
		if ((nodeWS == null) || (nodeWS.getLength() < 1)) {
			return;
		}
		// More than one wsserver element is a fatal configuration error.
		if (nodeWS.getLength() > 1) {
			WatchDog.log.log(Level.SEVERE, "WatchDog can't no more than one WebService");
			if (WatchDog.standalone) {
				System.exit(1);
			}
			throw new IllegalArgumentException("WatchDog-init: no read XML-Configure");
		}
		final NodeList nodesWS = nodeWS.item(0).getChildNodes();
		for (int i = 0; i < nodesWS.getLength(); i++) {
			final Node node = nodesWS.item(i);
			// Only an unreadable port is fatal; the other numeric elements log the error and keep
			// their default. Integer.parseInt does not trim, so text with surrounding spaces such
			// as " 8098 " fails.
			if (node.getNodeName().equalsIgnoreCase("port")) {
				try {
					this.serverPort = Integer.parseInt(node.getTextContent());
				} catch (final Exception e) {
					WatchDog.log.log(Level.SEVERE, "WatchDog port not read: '" + node.getTextContent() + "' - " + e.getMessage());
					if (WatchDog.standalone) {
						System.exit(1);
					}
					throw new IllegalArgumentException("WatchDog-init: no read XML-Configure");
				}
			}
			if (node.getNodeName().equalsIgnoreCase("threadstart")) {
				try {
					this.threadstart = Integer.parseInt(node.getTextContent());
				} catch (final Exception e) {
					WatchDog.log.log(Level.SEVERE, "WatchDog threadstart not read: '" + node.getTextContent() + "' - " + e.getMessage());
				}
			}
			if (node.getNodeName().equalsIgnoreCase("threadwait")) {
				try {
					this.threadWait = Integer.parseInt(node.getTextContent());
				} catch (final Exception e) {
					WatchDog.log.log(Level.SEVERE, "WatchDog threadwait not read: '" + node.getTextContent() + "' - " + e.getMessage());
				}
			}
			if (node.getNodeName().equalsIgnoreCase("message")) {
				try {
					this.message = Integer.parseInt(node.getTextContent());
				} catch (final Exception e) {
					WatchDog.log.log(Level.SEVERE, "WatchDog message not read: '" + node.getTextContent() + "' - " + e.getMessage());
				}
			}
			if (node.getNodeName().equalsIgnoreCase("message2")) {
				try {
					this.message2 = Integer.parseInt(node.getTextContent());
				} catch (final Exception e) {
					WatchDog.log.log(Level.SEVERE, "WatchDog message2 not read: '" + node.getTextContent() + "' - " + e.getMessage());
				}
			}
			if (node.getNodeName().equalsIgnoreCase("messagefinal")) {
				try {
					this.messagefinal = Integer.parseInt(node.getTextContent());
				} catch (final Exception e) {
					WatchDog.log.log(Level.SEVERE, "WatchDog messagefinal not read: '" + node.getTextContent() + "' - " + e.getMessage());
				}
			}
			if (node.getNodeName().equalsIgnoreCase("messageretry")) {
				try {
					this.messageretry = Integer.parseInt(node.getTextContent());
				} catch (final Exception e) {
					WatchDog.log.log(Level.SEVERE, "WatchDog messageretry not read: '" + node.getTextContent() + "' - " + e.getMessage());
				}
			}
			// Read into the local variable used for the clients below, not into any field.
			if (node.getNodeName().equalsIgnoreCase("timeout")) {
				try {
					timeout = Integer.parseInt(node.getTextContent());
				} catch (final Exception e) {
					WatchDog.log.log(Level.SEVERE, "WatchDog timeout (Clients) not read: '" + node.getTextContent() + "' - " + e.getMessage());
				}
			}
			if (node.getNodeName().equalsIgnoreCase("name")) {
				this.myName = node.getTextContent();
			}
			// Each logfile element adds another FileHandler to the shared logger, rotating through
			// 10 files of up to 1,000,000 bytes each.
			if (node.getNodeName().equalsIgnoreCase("logfile")) {
				this.logfile = node.getTextContent();
					try {
						// This block configure the logger with handler and formatter
						final FileHandler fileTxt = new FileHandler(this.logfile,1000000,10);
						final SimpleFormatter formatterTxt = new SimpleFormatter();
						fileTxt.setFormatter(formatterTxt);
						WatchDog.log.addHandler(fileTxt);

					} catch (final SecurityException e) {
						e.printStackTrace();
						if (WatchDog.standalone) {
							System.exit(1);
						}
						throw new IllegalArgumentException("WatchDog-init: no read XML-Configure-node: logfile ('"+(this.logfile==null?"":this.logfile)+"')(SecurityException) (only read?, exists?)");
					} catch (final IOException e) {
						e.printStackTrace();
						if (WatchDog.standalone) {
							System.exit(1);
						}
						throw new IllegalArgumentException("WatchDog-init: no read XML-Configure-node: logfile");
				}
			}
			// Values other than ALL and SEVERE are stored but leave the level unchanged.
			if (node.getNodeName().equalsIgnoreCase("loglevel")) {
				this.logLevel = node.getTextContent();
				if ("ALL".equalsIgnoreCase(this.logLevel)) {
					WatchDog.log.setLevel(Level.ALL);
				}
				if ("SEVERE".equalsIgnoreCase(this.logLevel)) {
					WatchDog.log.setLevel(Level.SEVERE);
				}
			}
			// The console handler passes every level, so the logger level alone decides what
			// reaches the console.
			if (node.getNodeName().equalsIgnoreCase("console")) {
				if ("ON".equalsIgnoreCase(node.getTextContent())) {
					try {
						// Dieser Block konfiguriert den Logger mit Handler und Formatter
						final ConsoleHandler conTxt = new ConsoleHandler ();
						final SimpleFormatter formatterTxt = new SimpleFormatter();
						conTxt.setFormatter(formatterTxt);
						conTxt.setLevel(Level.ALL);
						WatchDog.log.addHandler(conTxt);
					} catch (final SecurityException e) {
						e.printStackTrace();
						if (WatchDog.standalone) {
							System.exit(1);
						}
						throw new IllegalArgumentException("WatchDog-init: no read XML-Configure");
					}
				}
			}
		}

		// Searched across the whole document; more than one clients element is fatal.
		final NodeList nodeClients = document.getElementsByTagName("clients");
		if (nodeClients.getLength() > 1) {
			WatchDog.log.log(Level.SEVERE, "WatchDog can't no more than one Server Clients");
			if (WatchDog.standalone) {
				System.exit(1);
			}
			throw new IllegalArgumentException("WatchDog-init: no read XML-Configure");
		}
		if (nodeClients.getLength() > 0) {
			final NodeList nodeNames = nodeClients.item(0).getChildNodes();
			for (int i = 0; i < nodeNames.getLength(); i++) {
				final Node name = nodeNames.item(i);
				// Every name child becomes one Client entry carrying the shared wsserver timeout.
				if (name.getNodeName().equalsIgnoreCase("name")) {
					final Server s = new Server();
					s.name = name.getTextContent();
					s.systemTyp = SystemTyp.Client;
					s.timeout = timeout;
					this.serverClients.add(s);
				}
			}
		}
	}

	/**
	 * Lesen der Subsysteme aus XML-File<br>
	 *
	 * @param document des XML-File
	 */
	private void initSubSystems(final Document document) {
		final NodeList nodeSystems = document.getElementsByTagName("subsystems");
		if (nodeSystems == null) {
			return;
		}
		// Each modul child of every subsystems element becomes one entry, even when it has no name
		// child; systemTyp is set only together with a name.
		for (int i = 0; i < nodeSystems.getLength(); i++) {
			final NodeList nodeNames = nodeSystems.item(i).getChildNodes();
			if (nodeNames != null) {
				for (int j = 0; j < nodeNames.getLength(); j++) {
					final Node modul = nodeNames.item(j);
					if (modul.getNodeName().equalsIgnoreCase("modul")) {
						final NodeList childs = modul.getChildNodes();
						final Server s = new Server();
						for (int l = 0; l < childs.getLength(); l++) {
							final Node child = childs.item(l);
							if (child.getNodeName().equalsIgnoreCase("name")) {
								s.name = child.getTextContent();
								s.systemTyp = SystemTyp.SubSystem;
							}
							if (child.getNodeName().equalsIgnoreCase("timeout")) {
								try {
									// An unreadable timeout is logged and the entry keeps the
									// default 600.
									s.timeout = Long.parseLong(child.getTextContent());
								} catch (final Exception e) {
									WatchDog.log.severe("Timeout for Server" + s.name + " not read: '" + child.getTextContent() + "' - " + e.getMessage());
								}
							}
						}
						this.subSystems.add(s);
					}
				}
			}
		}
	}

	/**
	 * Lesen der ReCall Subsysteme aus XML-File<br>
	 *
	 * @param document des XML-File
	 */
	private void initReCallSystems(final Document document) {
		final NodeList nodeSystems = document.getElementsByTagName("recallsystems");
		if (nodeSystems == null) {
			return;
		}
		// Entries from here start in status INIT with no reCall interface until
		// registerReCall(module, idf) activates them.
		for (int i = 0; i < nodeSystems.getLength(); i++) {
			final NodeList nodeNames = nodeSystems.item(i).getChildNodes();
			if (nodeNames != null) {
				for (int j = 0; j < nodeNames.getLength(); j++) {
					final Node modul = nodeNames.item(j);
					if (modul.getNodeName().equalsIgnoreCase("modul")) {
						final NodeList childs = modul.getChildNodes();
						final Server s = new Server();
						for (int l = 0; l < childs.getLength(); l++) {
							final Node child = childs.item(l);
							if (child.getNodeName().equalsIgnoreCase("name")) {
								s.name = child.getTextContent();
								s.systemTyp = SystemTyp.ReCallSystem;
							}
							// Recall modules use a timer element where subsystems use timeout.
							if (child.getNodeName().equalsIgnoreCase("timer")) {
								try {
									s.timeout = Long.parseLong(child.getTextContent());
								} catch (final Exception e) {
									WatchDog.log.severe("Timer for Server" + s.name + " not read: '" + child.getTextContent() + "' - " + e.getMessage());
								}
							}
						}
						// Stored under the name; a repeated name overwrites the earlier entry, and
						// a modul without name is stored under a null key.
						this.reCallSystems.put(s.name, s);
					}
				}
			}
		}
	}

	/**
	 * Lesen der WebService-Clients aus XML-File<br>
	 *
	 * @param document des XML-File
	 */
	private void initWSClients(final Document document) {

		final NodeList nodesWC = document.getElementsByTagName("wsclient");
		// The wsclient element only switches this reader on; its content is not read.
		if ((nodesWC == null) || (nodesWC.getLength() < 1)) {
			return;
		}
		// Collects every element named exactly Server anywhere in the document, since
		// getElementsByTagName matches the tag name exactly and searches all descendants.
		final NodeList nodeServer = document.getElementsByTagName("Server");
		for (int i = 0; i < nodeServer.getLength(); i++) {
			final Node serverNode = nodeServer.item(i);
			final Server s = new Server();
			for (int j = 0; j < serverNode.getChildNodes().getLength(); j++) {
				final Node n = serverNode.getChildNodes().item(j);
				if (n.getNodeName().equalsIgnoreCase("name")) {
					s.name = n.getTextContent();
				}
				if (n.getNodeName().equalsIgnoreCase("url")) {
					s.url = n.getTextContent();
				}
				if (n.getNodeName().equalsIgnoreCase("timeout")) {
					try {
						s.timeout = Long.parseLong(n.getTextContent());
					} catch (final Exception e) {
						WatchDog.log.severe("Timeout for Server" + s.name + " not read: '" + n.getTextContent() + "' - " + e.getMessage());
					}
				}
			}
			// Every Server element is added, with or without a name or url child.
			s.systemTyp = SystemTyp.Server;
			this.server.add(s);
		}
	}

	/**
	 * Lesen der Mail Server aus der XML Datei<br>
	 *
	 * @param document of the XML
	 */
	private void initSMTPServer(final Document document) {

		final NodeList nodesSmtp = document.getElementsByTagName("smtpserver");
		if ((nodesSmtp == null) || (nodesSmtp.getLength() < 1)) {
			return;
		}
		// Each smtpserver element becomes one entry, starting with port 25 and priority 1.
		for (int i = 0; i < nodesSmtp.getLength(); i++) {
			final Node serverNode = nodesSmtp.item(i);
			final SmtpServer s = new SmtpServer();
			for (int j = 0; j < serverNode.getChildNodes().getLength(); j++) {
				final Node n = serverNode.getChildNodes().item(j);
				if (n.getNodeName().equalsIgnoreCase("name")) {
					s.name = n.getTextContent();
				}
				if (n.getNodeName().equalsIgnoreCase("address")) {
					s.address = n.getTextContent();
				}
				if (n.getNodeName().equalsIgnoreCase("sender")) {
					// An address that Tools.checkMailAddress rejects leaves the field null, and
					// sendErrorMail then never picks this server.
					if (Tools.checkMailAddress(n.getTextContent())) {
						s.sender = n.getTextContent();
					}
				}
				if (n.getNodeName().equalsIgnoreCase("recipient")) {
					if (Tools.checkMailAddress(n.getTextContent())) {
						s.recipient = n.getTextContent();
					}
				}
				if (n.getNodeName().equalsIgnoreCase("user")) {
					s.user = n.getTextContent();
					// Empty user text is treated the same as a missing user.
					if ((s.user != null) && (s.user.length() < 1)) {
						s.user = null;
					}
				}
				if (n.getNodeName().equalsIgnoreCase("pass")) {
					s.pass = n.getTextContent();
					if ((s.pass != null) && (s.pass.length() < 1)) {
						s.pass = null;
					}
				}
				if (n.getNodeName().equalsIgnoreCase("port")) {
					try {
						s.port = Integer.parseInt(n.getTextContent());
					} catch (final Exception e) {
						WatchDog.log.log(Level.SEVERE, "WatchDog port not read: '" + n.getTextContent() + "' - " + e.getMessage());
					}
				}
				// sendErrorMail selects only priorities 1 and 2, so a server with any other value
				// is never used.
				if (n.getNodeName().equalsIgnoreCase("priority")) {
					try {
						s.priority = Integer.parseInt(n.getTextContent());
					} catch (final Exception e) {
						WatchDog.log.log(Level.SEVERE, "WatchDog priority not read: '" + n.getTextContent() + "' - " + e.getMessage());
					}
				}
			}
			this.smtpServer.add(s);
		}
	}

	/**
	 * Lesen der WEB Server URLs aus der XML Datei<br>
	 *
	 * @param document of the XML
	 */
	private void initHTTPTests(final Document document) {

		final NodeList nodesHTTP = document.getElementsByTagName("http");
		if ((nodesHTTP == null) || (nodesHTTP.getLength() < 1)) {
			return;
		}
		for (int i = 0; i < nodesHTTP.getLength(); i++) {
			final Node serverNode = nodesHTTP.item(i);
			final Server ht = new Server();
			ht.systemTyp = SystemTyp.HTTPCheck;
			// Collects the string children of one http element in document order.
			final List<String> strs = new ArrayList<String>();
			for (int j = 0; j < serverNode.getChildNodes().getLength(); j++) {
				final Node n = serverNode.getChildNodes().item(j);
				if (n.getNodeName().equalsIgnoreCase("name")) {
					ht.name = n.getTextContent();
				}
				if (n.getNodeName().equalsIgnoreCase("url")) {
					ht.url = n.getTextContent();
				}
				// The tag name is compared ignoring case, so minsize also matches.
				if (n.getNodeName().equalsIgnoreCase("minSize")) {
					try {
						ht.minSize = Integer.parseInt(n.getTextContent());
					} catch (final Exception e) {
						WatchDog.log.log(Level.SEVERE, "WatchDog minSize not read: '" + n.getTextContent() + "' - " + e.getMessage());
					}
				}
				if (n.getNodeName().equalsIgnoreCase("string")) {
					strs.add(n.getTextContent());
				}
			}
			// strings is always a non-null array, empty when the http element has no string child.
			if ((strs != null) && (strs.size() > 0)) {
				ht.strings = strs.toArray(new String[0]);
			} else {
				ht.strings = new String[0];
			}
			this.httpTests.add(ht);
		}
	}

	/**
	 * These getters return the live collections, so callers see and can change the shared state
	 * directly.
	 */
	protected List<Server> getHTTPClients() {
		return this.httpTests;
	}

	protected List<Server> getServerClients() {
		return this.serverClients;
	}

	protected List<Server> getSubSystems() {
		return this.subSystems;
	}

	protected Map<String, Server> getReCallSystems() {
		return this.reCallSystems;
	}

	/**
	 * In seconds, as documented on the field; default 60.
	 */
	protected long getThreadWait() {
		return this.threadWait;
	}

	public long getMessage() {
		return this.message;
	}

	public long getMessage2() {
		return this.message2;
	}

	public long getMessagefinal() {
		return this.messagefinal;
	}

	public long getMessageretry() {
		return this.messageretry;
	}

	public long getThreadstart() {
		return this.threadstart;
	}

	protected List<Server> getServer() {
		return this.server;
	}

	/**
	 * Interface zum selbstaendigem Info/Error-Setzen des System
	 */
	public void addMessageSystem(final WatchDogToSystemMessageInterface newSys) {
		// Appended without any check, so adding the same system twice makes it receive each
		// message twice.
		this.messageSystems.add(newSys);
	}

	/**
	 * Info an alle registrierten Message-Systeme weitergeben<br>
	 *
	 * @param message the info message
	 */
	protected void createInfo(final String message) {
		// messageSystems is final and never null; each registered system is called in the order it
		// was added.
		if ((this.messageSystems == null) || (this.messageSystems.size() < 1)) {
			return;
		}
		for (final WatchDogToSystemMessageInterface mSys : this.messageSystems) {
			mSys.createInfo(message);
		}
	}

	/**
	 * Error an alle registrierten Message-Systeme weitergeben<br>
	 *
	 * @param message the error message
	 */
	protected void createError(final String message) {
		if ((this.messageSystems == null) || (this.messageSystems.size() < 1)) {
			return;
		}
		for (final WatchDogToSystemMessageInterface mSys : this.messageSystems) {
			mSys.createError(message);
		}
	}

	/**
	 * Sendet eine Email
	 * ueber alle verfuegbaren Mailserver aus der XML-Datei mit der Prioritaet 1
	 * (in der XML-Reihenfolge)<br>
	 * faellt dabei ein Mailserver aus, wird ueber die Mailserver der Prioritaet 2 eine
	 * Ausfallmeldung gesendet<br>
	 * war der letzte Versuch nicht erfolgreich, wird die Email ueber die Mailserver mit der
	 * Prioritaet 2 gesendet<br>
	 * Wenn ein Mailserver sich als nicht nutzbar erweist, wird eine Ausfallzeit von 1 Minute gesetzt (der Mailversand
	 * also dabei uebersprungen).
	 *
	 * @param s server (Info)
	 */
	protected void sendErrorMail(final Server s) {
		// Logs the attempt before any mail server is contacted.
		WatchDog.log.log(Level.INFO, "Mail " + s.status.getSubject() + ":" + s.lastError);
		// Holds only the result of the most recent send attempt, not whether any attempt has
		// succeeded.
		boolean isSend = false;
		for (final SmtpServer smtp : this.smtpServer) {
			// A server qualifies with priority 1, non-null address, sender and recipient, and more
			// than 60,000 ms since its last failure; isDown 0 always passes.
			if ((smtp.priority == 1)
					&& (smtp.address != null)
					&& (smtp.recipient != null)
					&& (smtp.sender != null)
					&& ((System.currentTimeMillis() - smtp.isDown) > WatchDog.CHECK_MAIL_IS_DOWN)) {
				// Cleared before the attempt, so only a new failure marks the server down again.
				smtp.isDown = 0;
				// Subject example: myName WatchDog, status FirstMessage, type Server, name db
				// gives "WatchDog-> Status Warning, Server: db"; the body is lastError.
				isSend = Tools.sendSimpleMail(
						smtp.address,
						smtp.port,
						smtp.user,
						smtp.pass,
						smtp.sender,
						smtp.recipient,
						null,
						this.myName + "-> " + s.status.subject + ", " + s.systemTyp.getTyp() + ": " + s.name,
						s.lastError);
				// The failed server is marked down, and every eligible priority-2 server is asked
				// to send a notice naming it.
				if (!isSend) {
					smtp.isDown = System.currentTimeMillis();
					for (final SmtpServer smtp2 : this.smtpServer) {
						if ((smtp2.priority == 2)
								&& (smtp2.address != null)
								&& (smtp2.recipient != null)
								&& (smtp2.sender != null)
								&& ((System.currentTimeMillis() - smtp2.isDown) > WatchDog.CHECK_MAIL_IS_DOWN)) {
							smtp2.isDown = 0;
							final boolean isSend2 = Tools.sendSimpleMail(smtp2.address,
									smtp2.port,
									smtp2.user,
									smtp2.pass,
									smtp2.sender, 
									smtp2.recipient,
									null,
									this.myName + "-> Mailsserver down, " + SystemTyp.WatchDog + ": " + smtp.name,
									"SMTP-Server down");
							// A failed notice marks that priority-2 server down too, which
							// excludes it from the fallback below for the next minute.
							if (!isSend2) {
								smtp2.isDown = System.currentTimeMillis();
								WatchDog.log.log(Level.SEVERE, this.myName + "-> Mailsserver down, " + SystemTyp.WatchDog + ": " + smtp2.name);
							}
						}
					}
				} // if send?

			} // Prio1??
		} //  alle Mailserver einmal freundlich gekloepft.

		// naechsten Versuch...
		if (!isSend) {
			// Reached when no priority-1 server qualified or the last one tried failed; e.g. with
			// priority-1 servers A and B, A sends and B fails, so isSend is false and the mail
			// also goes out by priority 2.
			for (final SmtpServer smtp : this.smtpServer) {
				if ((smtp.priority == 2)
						&& (smtp.address != null) 
						&& (smtp.recipient != null)
						&& (smtp.sender != null)
						&& ((System.currentTimeMillis() - smtp.isDown) > WatchDog.CHECK_MAIL_IS_DOWN)) {
					smtp.isDown = 0;
					// The loop does not stop after a success, so every eligible priority-2 server
					// sends the mail.
					isSend = Tools.sendSimpleMail(
							smtp.address,
							smtp.port,
							smtp.user,
							smtp.pass,
							smtp.sender, 
							smtp.recipient,
							null,
							this.myName + "-> " + s.status.subject + ", " + s.systemTyp.getTyp() + ": " + s.name,
							s.lastError);
					// A failure here marks the server down for the next 60,000 ms and logs the
					// outage at SEVERE.
					if (!isSend) {
						smtp.isDown = System.currentTimeMillis();
						WatchDog.log.log(Level.SEVERE, this.myName + "-> Mailsserver down, " + SystemTyp.WatchDog + ": " + smtp.name);
					}
				}
			}
		}
	}

}
