/*
 * Provides a Swing window for editing OpenCL kernel source, running an external offline compiler
 * on it, and showing the compiler's log, assembly and LLVM output beside the editor. The
 * constructor reads the bitness and SIMD arguments and picks unique temporary file paths. initGUI
 * then builds the toolbar, menus and nested split panes through lazily created getters, and hides
 * the output panes until a build runs. buildActionEvent writes the editor text to the temporary
 * input, finds the compiler with getIOCPath, runs it, reads the temporary outputs back into the
 * panes and enables the controls that depend on a build. New, load and exit share one save prompt
 * that is driven by the editorChanged flag, and a FileListener watches the file the editor is
 * bound to and calls back into fileRemoved and fileModified.
 */
package src;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Each get... method below creates its component on the first call and returns that same instance
 * on later calls. The fields stay null until their getter has run, while the event handlers read
 * the fields directly, so initGUI must have run before any handler fires.
 */
public class IntelOfflineCompiler extends JFrame
{
	private JEditorPane openCLCodeEditorPane;
	private JEditorPane buildLogEditorPane;
	private JEditorPane assemblyViewEditorPane;
	private JEditorPane llvmViewEditorPane;
	private JTextArea openCLLineNumbersTextArea;

	private JScrollPane openCLCodeScrollPane;
	private JScrollPane buildLogScrollPane;
	private JScrollPane assemblyViewScrollPane;
	private JScrollPane llvmViewScrollPane;

	private JSplitPane mainSplitPane; 	  //-> divides the window in 2 parts (left->codeLogSplitPane  right->llvmAssemblySplitPane)
	private JSplitPane codeLogSplitPane;		  //-> divides the left component from the main splitpane in 2 parts (Code over Log)
	private JSplitPane llvmAssemblySplitPane;	  //-> divides the right component from the main splitpane in 2 parts (Assembly over LLVM)

	private CustomToolBar iocToolBar;
	private JButton newButton, loadFromFileButton, buildButton;
	private DropDownButton saveButton;
	private JButton createProgramBinaryButton;
	private JToggleButton showAssemblyCodeButton, showLLVMCodeButton;
	/**
	 * Mirror the selected state of the two show toggles. The toggle handlers read them to decide
	 * whether the right half of the window still has a visible pane or should be collapsed.
	 */
	private boolean assemblyButtonSelected, llvmButtonSelected;

	private JMenuBar iocMenuBar;
	private JMenu fileMenu, viewMenu, toolsMenu, helpMenu;
	private JMenuItem newMenuItem, loadFromFileMenuItem, saveOpenCLMenuItem, saveAssemblyMenuItem, saveLLVMMenuItem, exitMenuItem;
	private JCheckBoxMenuItem showAssemblyCodeMenuItem, showLLVMCodeMenuItem;
	private JMenuItem gotoMenuItem, buildMenuItem, createProgramBinaryMenuItem, optionsMenuItem, aboutMenuItem;
	private JMenuItem saveOpenCLPopupMenuItem, saveAssemblyPopupMenuItem, saveLLVMPopupMenuItem;

	private JFileChooser iocFileChooser;
	private FileNameExtensionFilter clFileFilter, llvmFileFilter, asmFileFilter, irFileFilter;
	/**
	 * All five temporary files share one random UUID prefix in the system temp directory. Every
	 * build overwrites them, and exitActionEvent deletes them.
	 */
	private File inputFile, outputFile, assemblyFile, llvmFile, irFile;
	/**
	 * Hold the raw text read back from the log, assembly and llvm temporary files after the most
	 * recent build.
	 */
	private String outputString, assemblyString, llvmString;
	// Empty until a build reads the program binary, also when the compiler could not be started.
	private byte[] irData = new byte[0];
	/**
	 * Dirty flag for the editor text. getIOCTitle appends "*" while it is true, and new, load and
	 * exit ask to save first when it is set.
	 */
	private boolean editorChanged = false;
	/**
	 * When true, fileModified returns without offering to reload the file.
	 */
	private boolean fileChangedInternally = false;

	private Options optionsDialog;
	private GotoLineDialog gotoLineDialog;

	/**
	 * Both values are copied from the Options dialog by optionsActionEvent. buildActionEvent adds
	 * a -bo= argument only when buildOptionsString is non-empty. It adds a -simd= argument only
	 * when architectureString is non-empty, and it uses architectureIndex 0, 1 or 2 to pick that
	 * argument.
	 */
	private String buildOptionsString;
	private String architectureString = "";
	private int architectureIndex;

	private FileListener iocFileListener;
	/**
	 * The file the editor is bound to. When it is null, the title shows "New File" and Ctrl+S asks
	 * for a path instead of writing directly.
	 */
	private File openFile = null;

	/**
	 * Divider positions saved when an output pane is hidden and restored when it is shown again.
	 * They hold -1 until a position has been saved.
	 */
	private int mainDividerLocation = -1, llvmAssemblyDividerLocation = -1;

	/**
	 * Defaults that are used when the program gets no arguments. They are replaced by args[0] and
	 * args[1] in the constructor.
	 */
	private String architectureBitness = "x64";
	private String architectureType = "sse_41";
	private String iocTitle = "Intel(R) OpenCL SDK Offline Compiler";
	private String bitnessStringForTitle;
	private String architectureStringForTitle = "";

	/**
	 * Reads the command-line arguments and prepares the temporary paths; no window content is
	 * built here. For example, args {"x86", "avx"} gives architectureBitness "x86", the title text
	 * "32 bit" and architectureType "avx". Any other first argument, such as "x64" or "foo", gives
	 * "64 bit".
	 */
	public IntelOfflineCompiler(final String[] args)
	{
		//Changing the Look and Feel to the UI's native
		try
		{
			// If the native look and feel cannot be set, the error is only printed and Swing keeps
			// its default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (final Exception exception)
		{
            exception.printStackTrace();
        }

		//GUID used to create unique internal temporary files
		final UUID uuid = UUID.randomUUID();
		// The random UUID keeps two running instances from writing the same temporary files.
		final String tmpDirectory = System.getProperty("java.io.tmpdir");
		final String filePrefix = tmpDirectory + "/" + uuid.toString();

		//these files contain temporary information and don't need to be changed by the user
		inputFile = new File(filePrefix + ".cl");
		outputFile = new File(filePrefix + ".log");
		assemblyFile = new File(filePrefix + ".asm");
		llvmFile = new File(filePrefix + ".bc");
		irFile = new File(filePrefix + ".ir");

		//strings used to store the different options configured in the options dialog
		buildOptionsString = "";
 
		//contains the class that listen for changes in the "open" file
		iocFileListener = new FileListener(this);
 
		//Getting the 32 or 64 bit argument
		if (args.length > 0)
		{
			architectureBitness = args[0];
		}
		// The comparison ignores case, so "X86" also selects the 32-bit title and, later, the
		// ioc32 executable in getIOCPath.
		if (architectureBitness.equalsIgnoreCase("x86"))
		{
			bitnessStringForTitle = "32 bit";
		}
		else
		{
			bitnessStringForTitle = "64 bit";
		}
 
		//Getting the -simd extension arguments
		if (args.length > 1)
		{
			// architectureType is passed to the Options dialog in initGUI.
			architectureType = args[1];
		}
	}
 
	/**
	 * Must be called once after the constructor and before the window is shown. It creates the
	 * chooser, file filters and dialogs that the handlers use. The order matters:
	 * setGUIInitialState needs the split panes and menu items that the earlier getter calls
	 * create, and the document listener is attached last.
	 */
	public void initGUI()
	{
		//Adding the window Icon
		setIconImage(new ImageIcon(getClass().getResource("/META_INF/images/ioc.png")).getImage());
		
		//getting the horizontal toolbar BMP icon from inside the JAR
		ImageIcon horizontalIcon = null;
		// If an image cannot be read, the error is printed and the icon stays null. The toolbar is
		// still built with that null icon.
		try
        {
			final URL imageURL = getClass().getResource("/META_INF/images/toolbar_top.bmp");
			final Image image = ImageIO.read(imageURL);
			horizontalIcon = new ImageIcon(image);
        }
        catch (final IOException exception)
        {
            exception.printStackTrace();
        }

		//getting the vertical toolbar BMP icon from inside the JAR
		ImageIcon verticalIcon = null;
		try
		{
			final URL imageURL = getClass().getResource("/META_INF/images/toolbar_vertical.bmp");
			final Image image = ImageIO.read(imageURL);
			verticalIcon = new ImageIcon(image);
		}
		catch (final IOException exception)
		{
			exception.printStackTrace();
		}

		//initializing the editor toolbar
		iocToolBar = new CustomToolBar(horizontalIcon, verticalIcon);
		// Buttons appear on the toolbar in the order they are added.
		iocToolBar.add(getNewButton());
		iocToolBar.add(getLoadFromFileButton());
		iocToolBar.add(getBuildButton());
		iocToolBar.add(getSaveButton());
		iocToolBar.add(getCreateProgramBinaryButton());
		iocToolBar.add(getShowAssemblyCodeButton());
		iocToolBar.add(getShowLLVMCodeButton());
		iocToolBar.setBackground(Color.WHITE);

		//setting the file chooser to save/load files
		iocFileChooser = new JFileChooser();
		iocFileChooser.setName("iocFileChooser");

		//adding the toolbar at the top
		add(iocToolBar, BorderLayout.PAGE_START);

		//adding the OpenCL code editor, log output and assembly/llvm views
		getContentPane().add(getMainSplitPane());

		//initilalizing the main menubar
		iocMenuBar = new JMenuBar();
		iocMenuBar.add(getFileMenu());
		iocMenuBar.add(getViewMenu());
		iocMenuBar.add(getToolsMenu());
		iocMenuBar.add(getHelpMenu());
		setJMenuBar(iocMenuBar);

		//set the title for the IOC
		setTitle(getIOCTitle());

		//setting the window close operation to the application not the frame
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		//adding window closing listener
		addWindowListener
		(
   			new WindowAdapter()
			{
   				@Override
				public void windowClosing(final WindowEvent event)
				{
					// exitActionEvent never reads its event argument, so null is passed.
					exitActionEvent(null);
				}
			}
		);

		//setting the appropiate components visibility/enable properties
		setGUIInitialState();

		//default size & location for the window
		setSize(670, 550);
		setLocation(400, 180);
		setMinimumSize(new Dimension(600, 500));

		//initializing the file filters
		clFileFilter = new FileNameExtensionFilter("OpenCL Code (*.cl)", "cl");
		llvmFileFilter = new FileNameExtensionFilter("LLVM Code (*.bc)", "bc");
		asmFileFilter = new FileNameExtensionFilter("Assembly Code (*.asm)", "asm");
		irFileFilter = new FileNameExtensionFilter("IR Binary Data (*.ir)", "ir");

		//initializing the Options and GotoLine dialogs
		optionsDialog = new Options(this, architectureType);
		// openCLCodeEditorPane already exists at this point because getMainSplitPane created it.
		gotoLineDialog = new GotoLineDialog(this, openCLCodeEditorPane);

		//adding Document listener to listen for changes in the OpenCL code panel
		openCLCodeEditorPane.getDocument().addDocumentListener(new IOCDocumentListener(this, openCLCodeEditorPane, openCLLineNumbersTextArea));
	}

	/**
	 * The only editable pane. HONOR_DISPLAY_PROPERTIES makes the pane use the font set below for
	 * its text.
	 */
	private JEditorPane getOpenCLCodeEditorPane() 
	{
		if (openCLCodeEditorPane == null) 
		{
			openCLCodeEditorPane = new JEditorPane();
			openCLCodeEditorPane.setEditable(true);
			openCLCodeEditorPane.setEditorKit(new IOCEditorKit());
			openCLCodeEditorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
			openCLCodeEditorPane.setFont(new Font("Courier New", Font.PLAIN, 13));
			openCLCodeEditorPane.setText("/* Please Write the OpenCL Kernel(s) code here or load it from a text file */");
			openCLCodeEditorPane.setName("openCLCodeEditorPane");
			// Key presses are forwarded to keyPressedEvent, which handles the Ctrl shortcuts.
			openCLCodeEditorPane.addKeyListener
			(
				new KeyAdapter()
				{
					@Override
					public void keyPressed(final KeyEvent event)
					{
						keyPressedEvent(event);
					}
				}
			);
		}
		return openCLCodeEditorPane;
	}
 
	/**
	 * Read-only pane for the compiler log. buildActionEvent recolours its background green or red
	 * after each build.
	 */
	private JEditorPane getBuildLogEditorPane() 
	{
		if (buildLogEditorPane == null) 
		{
			buildLogEditorPane = new JEditorPane();
			buildLogEditorPane.setEditable(false);
			buildLogEditorPane.setEditorKit(new IOCEditorKit());
			buildLogEditorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
			buildLogEditorPane.setFont(new Font("Courier New", Font.PLAIN, 13));
			buildLogEditorPane.setBackground(new Color(240,240,240));
			buildLogEditorPane.setName("buildLogEditorPane");
		}
		return buildLogEditorPane;
	}

	/**
	 * Read-only pane for assembly text; it is filled only by buildActionEvent.
	 */
	private JEditorPane getAssemblyViewEditorPane()
	{
		if (assemblyViewEditorPane == null)
		{
			assemblyViewEditorPane = new JEditorPane();
			assemblyViewEditorPane.setEditable(false);
			assemblyViewEditorPane.setEditorKit(new IOCEditorKit());
			assemblyViewEditorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
			assemblyViewEditorPane.setFont(new Font("Courier New", Font.BOLD, 13));
			assemblyViewEditorPane.setBackground(new Color(240,240,240));
			assemblyViewEditorPane.setName("assemblyViewEditorPane");
		}
		return assemblyViewEditorPane;
	}

	/**
	 * Read-only pane for the llvm text; it is filled only by buildActionEvent.
	 */
	private JEditorPane getLLVMViewEditorPane()
	{
		if (llvmViewEditorPane == null)
		{
			llvmViewEditorPane = new JEditorPane();
			llvmViewEditorPane.setEditable(false);
			llvmViewEditorPane.setEditorKit(new IOCEditorKit());
			llvmViewEditorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
			llvmViewEditorPane.setFont(new Font("Courier New", Font.BOLD, 13));
			llvmViewEditorPane.setBackground(new Color(240,240,240));
			llvmViewEditorPane.setName("llvmViewEditorPane");
		}
		return llvmViewEditorPane;
	}
 
	/**
	 * Starts with the single line "1" and is read-only. initGUI hands it to IOCDocumentListener
	 * together with the editor.
	 */
	private JTextArea getOpenCLLineNumbersTextArea()
	{
		if (openCLLineNumbersTextArea == null)
		{
			openCLLineNumbersTextArea = new JTextArea("1");
			openCLLineNumbersTextArea.setFont(new Font("Courier New", Font.PLAIN, 13));
			openCLLineNumbersTextArea.setBackground(new Color(192,192,192));
			openCLLineNumbersTextArea.setEditable(false);
			openCLLineNumbersTextArea.setName("openCLLineNumbersTextArea");
		}
		return openCLLineNumbersTextArea;
	}
 
	private JScrollPane getOpenCLCodeScrollPane() 
	{
		if (openCLCodeScrollPane == null) 
		{
			openCLCodeScrollPane = new JScrollPane();
			// Both scroll bars are always shown for the code pane, while the output panes show
			// theirs only when needed.
			openCLCodeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			openCLCodeScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			// A titled border, with an empty inner border, wraps the scroll pane's own default
			// border so that the default frame stays inside the title.
			openCLCodeScrollPane.setBorder
			(
				BorderFactory.createCompoundBorder
				(
					BorderFactory.createCompoundBorder
					(
						BorderFactory.createTitledBorder("OpenCL Code"), 
						BorderFactory.createEmptyBorder(0,0,0,0)
					),
					openCLCodeScrollPane.getBorder()
				)
			);
			openCLCodeScrollPane.getViewport().add(getOpenCLCodeEditorPane());
			// As the row header, the line-number area sits left of the text and scrolls vertically
			// with it.
			openCLCodeScrollPane.setRowHeaderView(getOpenCLLineNumbersTextArea());
		}
		return openCLCodeScrollPane;
	}
 
	private JScrollPane getBuildLogScrollPane() 
	{
		if (buildLogScrollPane == null) 
		{
			buildLogScrollPane = new JScrollPane(getBuildLogEditorPane());
			buildLogScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			buildLogScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			buildLogScrollPane.setBorder
			(
				BorderFactory.createCompoundBorder
				(
					BorderFactory.createCompoundBorder
					(
						BorderFactory.createTitledBorder("Build Log"), 
						BorderFactory.createEmptyBorder(0,0,0,0)
					),
					buildLogScrollPane.getBorder()
				)
			);
		}
		return buildLogScrollPane;
	}

	private JScrollPane getAssemblyViewScrollPane()
	{
		if (assemblyViewScrollPane == null)
		{
			assemblyViewScrollPane = new JScrollPane(getAssemblyViewEditorPane());
			assemblyViewScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			assemblyViewScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			assemblyViewScrollPane.setBorder
			(
				BorderFactory.createCompoundBorder
				(
					BorderFactory.createCompoundBorder
					(
						BorderFactory.createTitledBorder("Assembly View"), 
						BorderFactory.createEmptyBorder(0,0,0,0)
					),
					assemblyViewScrollPane.getBorder()
				)
			);
		}
		return assemblyViewScrollPane;
	}

	private JScrollPane getLLVMViewScrollPane()
	{
		if (llvmViewScrollPane == null)
		{
			llvmViewScrollPane = new JScrollPane(getLLVMViewEditorPane());
			llvmViewScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			llvmViewScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			llvmViewScrollPane.setBorder
			(
				BorderFactory.createCompoundBorder
				(
					BorderFactory.createCompoundBorder
					(
						BorderFactory.createTitledBorder("LLVM View"), 
						BorderFactory.createEmptyBorder(0,0,0,0)
					),
					llvmViewScrollPane.getBorder()
				)
			);
		}
		return llvmViewScrollPane;
	}

	private JSplitPane getCodeLogSplitPane() 
	{
		if (codeLogSplitPane == null) 
		{
			// The code pane goes on top and the log below. A resize weight of 0.75 gives three
			// quarters of any extra height to the code pane.
			codeLogSplitPane =  new JSplitPane(JSplitPane.VERTICAL_SPLIT, getOpenCLCodeScrollPane(), getBuildLogScrollPane());
			codeLogSplitPane.setOneTouchExpandable(true);
			codeLogSplitPane.setResizeWeight(0.75);
		}
		return codeLogSplitPane;
	} 

	private JSplitPane getLLVMAssemblySplitPane()
	{
		if (llvmAssemblySplitPane == null)
		{
			// A vertical split, so the top component holds assembly and the bottom component,
			// which is set through setRightComponent elsewhere, holds llvm. Extra height is shared
			// equally.
			llvmAssemblySplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getAssemblyViewScrollPane(), getLLVMViewScrollPane());
			llvmAssemblySplitPane.setOneTouchExpandable(true);
			llvmAssemblySplitPane.setResizeWeight(0.5);
		}
		return llvmAssemblySplitPane;
	}

	private JSplitPane getMainSplitPane()
	{
		if (mainSplitPane == null)
		{
			// The left side holds code and log, and the right side holds the output views. With a
			// weight of 0.85, most of any extra width goes to the editor side.
			mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getCodeLogSplitPane(), getLLVMAssemblySplitPane());
			mainSplitPane.setOneTouchExpandable(true);
			mainSplitPane.setResizeWeight(0.85);
		}
		return mainSplitPane;
	}

	/**
	 * If the icon cannot be read, the button is still created without one and keeps its tooltip
	 * and action.
	 */
	private JButton getNewButton()
	{
		if(newButton == null)
		{
			newButton = new JButton();

			//Getting the ICON from inside the JAR
			try
			{
				final URL imageURL = getClass().getResource("/META_INF/images/new_32.bmp");
				final Image image = ImageIO.read(imageURL);
				final Icon icon = new ImageIcon(image);
				newButton.setIcon(icon);
			}
			catch (final IOException exception)
			{
				exception.printStackTrace();
			}
			newButton.setToolTipText("New");
			newButton.setBackground(Color.white);
			newButton.addActionListener
			(
		 		new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						newActionEvent(event);
					}
				}
			);
		}
		return newButton;
	}

	private JButton getLoadFromFileButton()
	{
		if(loadFromFileButton == null)
		{
			loadFromFileButton = new JButton();

			//Getting the ICON from inside the JAR
			try
			{
				final URL imageURL = getClass().getResource("/META_INF/images/load_32.bmp");
				final Image image = ImageIO.read(imageURL);
				final Icon icon = new ImageIcon(image);
				loadFromFileButton.setIcon(icon);
			}
			catch (final IOException exception)
			{
				exception.printStackTrace();
			}
			loadFromFileButton.setToolTipText("Load From File");
			loadFromFileButton.setBackground(Color.white);
			loadFromFileButton.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						loadFromFileActionEvent(event);
					}
				}
			);
		}
		return loadFromFileButton;
	}

	private JButton getBuildButton()
	{
		if(buildButton == null)
		{
			buildButton = new JButton();

			//Getting the ICON from inside the JAR
			try
			{
				final URL imageURL = getClass().getResource("/META_INF/images/build_32.bmp");
				final Image image = ImageIO.read(imageURL);
				final Icon icon = new ImageIcon(image);
				buildButton.setIcon(icon);
			}
			catch (final IOException exception)
			{
				exception.printStackTrace();
			}
			buildButton.setToolTipText("Build");
			buildButton.setBackground(Color.white);
			buildButton.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						buildActionEvent(event);
					}
				}
			);
		}
		return buildButton;
	}

	/**
	 * The save button gets no action listener of its own here. Saving happens through the three
	 * popup items, which are listed in the order OpenCL, LLVM, Assembly.
	 */
	private JButton getSaveButton()
	{
		if(saveButton == null)
		{
			saveButton = new DropDownButton();

			//Getting the ICON from inside the JAR
			try
			{
				final URL imageURL = getClass().getResource("/META_INF/images/save_32.bmp");
				final Image image = ImageIO.read(imageURL);
				final Icon icon = new ImageIcon(image);
				saveButton.setIcon(icon);
			}
			catch (final IOException exception)
			{
				exception.printStackTrace();
			}
			saveButton.setToolTipText("Save...");
			saveButton.setBackground(Color.white);
			saveButton.addPopupMenuItem(getSaveOpenCLPopupMenuItem());
			saveButton.addPopupMenuItem(getSaveLLVMPopupMenuItem());
			saveButton.addPopupMenuItem(getSaveAssemblyPopupMenuItem());
		}
		return saveButton;
	}

	/**
	 * Starts disabled through setGUIInitialState and is enabled only after a build has run.
	 */
	private JButton getCreateProgramBinaryButton()
	{
		if(createProgramBinaryButton == null)
		{
			createProgramBinaryButton = new JButton();

			//Getting the ICON from inside the JAR
			try
			{
				final URL imageURL = getClass().getResource("/META_INF/images/createir_32.bmp");
				final Image image = ImageIO.read(imageURL);
				final Icon icon = new ImageIcon(image);
				createProgramBinaryButton.setIcon(icon);
			}
			catch (final IOException exception)
			{
				exception.printStackTrace();
			}
			createProgramBinaryButton.setToolTipText("Create Program Binary");
			createProgramBinaryButton.setBackground(Color.white);
			createProgramBinaryButton.addActionListener
			(
		 		new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						createProgramBinaryActionEvent(event);
					}
				}
			);
		}
		return createProgramBinaryButton;
	}

	/**
	 * A toggle, so its selected state decides whether the assembly pane is shown.
	 * showAssemblyCodeActionEvent keeps it in step with the matching View menu check box.
	 */
	private JToggleButton getShowAssemblyCodeButton()
	{
		if(showAssemblyCodeButton == null)
		{
			showAssemblyCodeButton = new JToggleButton();

			//Getting the ICON from inside the JAR
			try
			{
				final URL imageURL = getClass().getResource("/META_INF/images/asm_32.bmp");
				final Image image = ImageIO.read(imageURL);
				final Icon icon = new ImageIcon(image);
				showAssemblyCodeButton.setIcon(icon);
			}
			catch (final IOException exception)
			{
				exception.printStackTrace();
			}
			showAssemblyCodeButton.setToolTipText("Show Assembly Code");
			showAssemblyCodeButton.setBackground(Color.white);
			showAssemblyCodeButton.addActionListener
			(
		 		new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						showAssemblyCodeActionEvent(event);
					}
				}
			);
		}
		return showAssemblyCodeButton;
	}

	private JToggleButton getShowLLVMCodeButton()
	{
		if(showLLVMCodeButton == null)
		{
			showLLVMCodeButton = new JToggleButton();

			//Getting the ICON from inside the JAR
			try
			{
				final URL imageURL = getClass().getResource("/META_INF/images/llvm_32.bmp");
				final Image image = ImageIO.read(imageURL);
				final Icon icon = new ImageIcon(image);
				showLLVMCodeButton.setIcon(icon);
			}
			catch (final IOException exception)
			{
				exception.printStackTrace();
			}
			showLLVMCodeButton.setToolTipText("Show LLVM Code");
			showLLVMCodeButton.setBackground(Color.white);
			showLLVMCodeButton.addActionListener
			(
		 		new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						showLLVMCodeActionEvent(event);
					}
				}
			);
		}
		return showLLVMCodeButton;
	}

	/**
	 * Builds the File menu; separators split it into open, save and exit groups.
	 */
	private JMenu getFileMenu()
	{
		if(fileMenu == null)
		{
			fileMenu = new JMenu();
			fileMenu.setText("File");
			fileMenu.setMnemonic('F');
			fileMenu.add(getNewMenuItem());
			fileMenu.add(getLoadFromFileMenuItem());
			fileMenu.addSeparator();
			fileMenu.add(getSaveOpenCLMenuItem());
			fileMenu.add(getSaveAssemblyMenuItem());
			fileMenu.add(getSaveLLVMMenuItem());
			fileMenu.addSeparator();
			fileMenu.add(getExitMenuItem());
		}
		return fileMenu;
	}

	private JMenu getViewMenu()
	{
		if(viewMenu == null)
		{
			viewMenu = new JMenu();
			viewMenu.setText("View");
			viewMenu.setMnemonic('V');
			viewMenu.add(getShowAssemblyCodeMenuItem());
			viewMenu.add(getShowLLVMCodeMenuItem());
			viewMenu.add(getGotoMenuItem());
		}
		return viewMenu;
	}

	private JMenu getToolsMenu()
	{
		if(toolsMenu == null)
		{
			toolsMenu = new JMenu();
			toolsMenu.setText("Tools");
			toolsMenu.setMnemonic('T');
			toolsMenu.add(getBuildMenuItem());
			toolsMenu.add(getCreateProgramBinaryMenuItem());
			toolsMenu.addSeparator();
			toolsMenu.add(getOptionsMenuItem());
		}
		return toolsMenu;
	}

	private JMenu getHelpMenu()
	{
		if(helpMenu == null)
		{
			helpMenu = new JMenu();
			helpMenu.setText("Help");
			helpMenu.setMnemonic('H');
			helpMenu.add(getAboutMenuItem());
		}
		return helpMenu;
	}

	private JMenuItem getNewMenuItem()
	{
		if(newMenuItem == null)
		{
			newMenuItem = new JMenuItem();
			newMenuItem.setText("New");
			newMenuItem.setMnemonic('N');
			newMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						newActionEvent(event);
					}
				}
			);
		}
		return newMenuItem;
	}

	private JMenuItem getLoadFromFileMenuItem()
	{
		if(loadFromFileMenuItem == null)
		{
			loadFromFileMenuItem = new JMenuItem();
			loadFromFileMenuItem.setText("Load From File...");
			loadFromFileMenuItem.setMnemonic('L');
			loadFromFileMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						loadFromFileActionEvent(event);
					}
				}
			);
		}
		return loadFromFileMenuItem;
	}

	private JMenuItem getSaveOpenCLMenuItem()
	{
		if(saveOpenCLMenuItem == null)
		{
			saveOpenCLMenuItem = new JMenuItem();
			saveOpenCLMenuItem.setText("Save OpenCL...");
			saveOpenCLMenuItem.setMnemonic('O');
			saveOpenCLMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						saveOpenCLActionEvent(event);
					}
				}
			);
		}
		return saveOpenCLMenuItem;
	}

	private JMenuItem getSaveAssemblyMenuItem()
	{
		if(saveAssemblyMenuItem == null)
		{
			saveAssemblyMenuItem = new JMenuItem();
			saveAssemblyMenuItem.setText("Save Assembly...");
			saveAssemblyMenuItem.setMnemonic('A');
			saveAssemblyMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						saveAssemblyActionEvent(event);
					}
				}
			);
		}
		return saveAssemblyMenuItem;
	}

	private JMenuItem getSaveLLVMMenuItem()
	{
		if(saveLLVMMenuItem == null)
		{
			saveLLVMMenuItem = new JMenuItem();
			saveLLVMMenuItem.setText("Save LLVM...");
			saveLLVMMenuItem.setMnemonic('V');
			saveLLVMMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						saveLLVMActionEvent(event);
					}
				}
			);
		}
		return saveLLVMMenuItem;
	}

	private JMenuItem getExitMenuItem()
	{
		if(exitMenuItem == null)
		{
			exitMenuItem = new JMenuItem();
			exitMenuItem.setText("Exit");
			exitMenuItem.setMnemonic('x');
			exitMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						exitActionEvent(event);
					}
				}
			);
		}
		return exitMenuItem;
	}

	/**
	 * A check box item that shares its handler with the toolbar toggle. The handler reads the new
	 * state from whichever control fired and copies it to the other.
	 */
	private JCheckBoxMenuItem getShowAssemblyCodeMenuItem()
	{
		if (showAssemblyCodeMenuItem == null)
		{
			showAssemblyCodeMenuItem = new JCheckBoxMenuItem();
			showAssemblyCodeMenuItem.setText("Show Assembly Code");
			showAssemblyCodeMenuItem.setMnemonic('A');
			showAssemblyCodeMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						showAssemblyCodeActionEvent(event);
					}
				}
			);
		}
		return showAssemblyCodeMenuItem;
	}

	private JCheckBoxMenuItem getShowLLVMCodeMenuItem()
	{
		if (showLLVMCodeMenuItem == null)
		{
			showLLVMCodeMenuItem = new JCheckBoxMenuItem();
			showLLVMCodeMenuItem.setText("Show LLVM Code");
			showLLVMCodeMenuItem.setMnemonic('V');
			showLLVMCodeMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						showLLVMCodeActionEvent(event);
					}
				}
			);
		}
		return showLLVMCodeMenuItem;
	}

	private JMenuItem getGotoMenuItem()
	{
		if(gotoMenuItem == null)
		{
			gotoMenuItem = new JMenuItem();
			gotoMenuItem.setText("Go To...");
			gotoMenuItem.setMnemonic('G');
			gotoMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						gotoActionEvent(event);
					}
				}
			);
		}
		return gotoMenuItem;
	}

	private JMenuItem getBuildMenuItem()
	{
		if(buildMenuItem == null)
		{
			buildMenuItem = new JMenuItem();
			buildMenuItem.setText("Build");
			buildMenuItem.setMnemonic('B');
			buildMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						buildActionEvent(event);
					}
				}
			);
		}
		return buildMenuItem;
	}

	private JMenuItem getCreateProgramBinaryMenuItem()
	{
		if(createProgramBinaryMenuItem == null)
		{
			createProgramBinaryMenuItem = new JMenuItem();
			createProgramBinaryMenuItem.setText("Create Program Binary...");
			createProgramBinaryMenuItem.setMnemonic('i');
			createProgramBinaryMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						createProgramBinaryActionEvent(event);
					}
				}
			);
		}
		return createProgramBinaryMenuItem;
	}

	private JMenuItem getOptionsMenuItem()
	{
		if(optionsMenuItem == null)
		{
			optionsMenuItem = new JMenuItem();
			optionsMenuItem.setText("Options...");
			optionsMenuItem.setMnemonic('O');
			optionsMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						optionsActionEvent(event);
					}
				}
			);
		}
		return optionsMenuItem;
	}

	private JMenuItem getAboutMenuItem()
	{
		if(aboutMenuItem == null)
		{
			aboutMenuItem = new JMenuItem();
			aboutMenuItem.setText("About");
			aboutMenuItem.setMnemonic('A');
			aboutMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						aboutActionEvent(event);
					}
				}
			);
		}
		return aboutMenuItem;
	}

	/**
	 * The popup items call the same handlers as the File menu save items.
	 */
	private JMenuItem getSaveOpenCLPopupMenuItem()
	{
		if(saveOpenCLPopupMenuItem == null)
		{
			saveOpenCLPopupMenuItem = new JMenuItem();
			saveOpenCLPopupMenuItem.setText("Save OpenCL");
			saveOpenCLPopupMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						saveOpenCLActionEvent(event);
					}
				}
			);
		}
		return saveOpenCLPopupMenuItem;
	}

	private JMenuItem getSaveAssemblyPopupMenuItem()
	{
		if(saveAssemblyPopupMenuItem == null)
		{
			saveAssemblyPopupMenuItem = new JMenuItem();
			saveAssemblyPopupMenuItem.setText("Save Assembly");
			saveAssemblyPopupMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						saveAssemblyActionEvent(event);
					}
				}
			);
		}
		return saveAssemblyPopupMenuItem;
	}

	private JMenuItem getSaveLLVMPopupMenuItem()
	{
		if(saveLLVMPopupMenuItem == null)
		{
			saveLLVMPopupMenuItem = new JMenuItem();
			saveLLVMPopupMenuItem.setText("Save LLVM");
			saveLLVMPopupMenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(final ActionEvent event)
					{
						saveLLVMActionEvent(event);
					}
				}
			);
		}
		return saveLLVMPopupMenuItem;
	}

	/**
	 * The modifiers must equal exactly CTRL_MASK, so Ctrl with Shift or Alt added does not trigger
	 * the shortcuts.
	 */
	private void keyPressedEvent(final KeyEvent event)
	{
		if (event.getModifiers() == java.awt.Event.CTRL_MASK)
		{
			switch (event.getKeyCode())
			{
				case KeyEvent.VK_G: 
				{
					gotoActionEvent(null);
					break;
				}
				case KeyEvent.VK_O: 
				{
					loadFromFileActionEvent(null);
					break;
				}
				case KeyEvent.VK_S: 
				{
					// With a bound file, Ctrl+S writes it directly. Without one, it asks for a
					// path like Save OpenCL does.
					if (openFile == null)
					{
						saveOpenCLActionEvent(null);
					}
					else
					{
						saveOpenCL(openFile);
					}
					break;
				}
			}
		}
	}

	/**
	 * Clears the editor and unbinds any file. When there are unsaved changes, it continues only
	 * after a successful save or after the user chooses No.
	 */
	private void newActionEvent(final ActionEvent event)
	{
		if (editorChanged)
		{
			final int optionSelected = launchSaveDialog();
			// The custom buttons return their index 0, 1 or 2, which equals YES_OPTION, NO_OPTION
			// and CANCEL_OPTION. Closing the dialog returns -1 and reaches default, which aborts
			// like Cancel.
			switch (optionSelected)
			{
				case JOptionPane.YES_OPTION:
				{
					final int option = saveOpenCLActionEvent(null);
					// saveOpenCLActionEvent returns CANCEL_OPTION when the user cancels the
					// chooser and ERROR_OPTION when the write fails. Both stop the reset so the
					// text is not lost.
					if (option != JFileChooser.APPROVE_OPTION)
					{
						return;
					}
					break;
				}
				case JOptionPane.NO_OPTION:
				{
					break;
				}
				case JOptionPane.CANCEL_OPTION:
				{
					return;
				}
				default:
				{
					return;
				}
			}
		}
		// The watcher is stopped first so that no further callbacks arrive for a file the editor
		// no longer shows.
		iocFileListener.stop();
		openFile = null;
		openCLCodeEditorPane.setText("");
		// setGUIInitialState runs after setText, so it clears editorChanged after any change that
		// clearing the text reports. It also hides the panes from the previous build.
		setGUIInitialState();
		setTitle(getIOCTitle());
	}
 
	/**
	 * Loads a chosen file into the editor, binds the editor to it and starts watching it, using
	 * the same save prompt as newActionEvent.
	 */
	private void loadFromFileActionEvent(final ActionEvent event)
	{
		if (editorChanged)
		{
			final int optionSelected = launchSaveDialog();
			switch (optionSelected)
			{
				case JOptionPane.YES_OPTION:
				{
					final int option = saveOpenCLActionEvent(null);
					if (option != JFileChooser.APPROVE_OPTION)
					{
						return;
					}
					editorChanged = false;
					break;
				}
				case JOptionPane.NO_OPTION:
				{
					break;
				}
				case JOptionPane.CANCEL_OPTION:
				{
					return;
				}
				default:
				{
					return;
				}
			}
		}
		// The filter is present only while this dialog is open and is removed afterwards, so each
		// chooser dialog offers only its own type.
		iocFileChooser.addChoosableFileFilter(clFileFilter);
 
		final int option = iocFileChooser.showOpenDialog(this);
		// A file that can't be read is not loaded, so it is neither shown as blank text nor later saved over.
		if (option == JFileChooser.APPROVE_OPTION && iocFileChooser.getSelectedFile().canRead())
		{
			final File file = iocFileChooser.getSelectedFile();
			// The bytes are decoded with the platform default charset.
			openCLCodeEditorPane.setText(new String(readFile(file)));
 
			iocFileListener.stop();
			// editorChanged is cleared after setText, so the load itself does not leave the title
			// marked "*". The watcher is restarted on the new file.
			editorChanged = false;
			iocFileListener.start(file);
			openFile = file;
			setTitle(getIOCTitle());
		}
 
		iocFileChooser.removeChoosableFileFilter(clFileFilter);
	}
 
	/**
	 * Returns the chooser result so new, load and exit can abort when the user cancels the save
	 * dialog, or ERROR_OPTION when the file could not be written.
	 */
	private int saveOpenCLActionEvent(final ActionEvent event)
	{
		iocFileChooser.addChoosableFileFilter(clFileFilter);
		// Pre-fills the name field with "*.cl" to show the expected extension.
		iocFileChooser.setSelectedFile(new File("*.cl"));
 
		int option = iocFileChooser.showSaveDialog(this);
		if (option == JFileChooser.APPROVE_OPTION)
		{
			File file = iocFileChooser.getSelectedFile();
			// A name with no dot gets ".cl" appended, so "kernel" becomes "kernel.cl". A name with
			// another extension, such as "kernel.txt", is kept unchanged.
			if (!hasExtension(file))
			{
				final String fileFullPath = file.getPath();
				file = new File(fileFullPath + ".cl");
			}
			if (!saveOpenCL(file))
			{
				option = JFileChooser.ERROR_OPTION;
			}
		}
 
		iocFileChooser.removeChoosableFileFilter(clFileFilter);
		return option;
	}
 
	/**
	 * Saves what the assembly pane currently shows, which after a build with no assembly output is
	 * the placeholder line.
	 */
	private void saveAssemblyActionEvent(final ActionEvent event)
	{
		iocFileChooser.addChoosableFileFilter(asmFileFilter);
		iocFileChooser.setSelectedFile(new File("*.asm"));
 
		final int option = iocFileChooser.showSaveDialog(this);
		if (option == JFileChooser.APPROVE_OPTION)
		{
			File file = iocFileChooser.getSelectedFile();
			if (!hasExtension(file))
			{
				final String fileFullPath = file.getPath();
				file = new File(fileFullPath + ".asm");
			}
			// The pane text is encoded with the platform default charset; the temporary assembly
			// file itself is not copied.
			writeFile(file, assemblyViewEditorPane.getText().getBytes());
		}
 
		iocFileChooser.removeChoosableFileFilter(asmFileFilter);
	}

	/**
	 * Saves what the LLVM pane shows, encoded with the platform default charset, rather than
	 * copying the temporary llvm file that the compiler wrote.
	 */
	private void saveLLVMActionEvent(final ActionEvent event)
	{
		iocFileChooser.addChoosableFileFilter(llvmFileFilter);
		iocFileChooser.setSelectedFile(new File("*.bc"));
 
		final int option = iocFileChooser.showSaveDialog(this);
		if (option == JFileChooser.APPROVE_OPTION)
		{
			File file = iocFileChooser.getSelectedFile();
			if (!hasExtension(file))
			{
				final String fileFullPath = file.getPath();
				file = new File(fileFullPath + ".bc");
			}
			writeFile(file, llvmViewEditorPane.getText().getBytes());
		}
 
		iocFileChooser.removeChoosableFileFilter(llvmFileFilter);
	}

	/**
	 * Shared by the Exit item and the window close button. It returns without closing if the user
	 * cancels or the save fails.
	 */
	private void exitActionEvent(final ActionEvent event)
	{
		if (editorChanged)
		{
			final int optionSelected = launchSaveDialog();
			switch (optionSelected)
			{
				case JOptionPane.YES_OPTION:
				{
					final int option = saveOpenCLActionEvent(null);
					if (option != JFileChooser.APPROVE_OPTION)
					{
						return;
					}
					editorChanged = false;
					break;
				}
				case JOptionPane.NO_OPTION:
				{
					break;
				}
				case JOptionPane.CANCEL_OPTION:
				{
					return;
				}
				default:
				{
					return;
				}
			}
		}
		iocFileListener.stop();
 
		//Deleting the tmp Files
		inputFile.delete();
		outputFile.delete();
		assemblyFile.delete();
		llvmFile.delete();
		irFile.delete();
 
		dispose();
		// Ends the JVM after the frame is disposed.
		System.exit(0);
	}

	/**
	 * Shows or hides the assembly pane as the top half of the right split. The event source must
	 * be non-null because its selected state is the new value. Showing restores saved divider
	 * positions. Hiding saves them first, and when the LLVM pane is also hidden it removes the
	 * whole right side and sets the main divider size to 0.
	 */
	private void showAssemblyCodeActionEvent(final ActionEvent event)
	{
		final AbstractButton abstractButton = (AbstractButton) event.getSource();
		assemblyButtonSelected = abstractButton.getModel().isSelected();
		if (assemblyButtonSelected)
		{
			showAssemblyCodeMenuItem.setSelected(true);
			showAssemblyCodeButton.setSelected(true);
			// With the LLVM pane already visible, the right side is already attached. The main
			// divider is read and then set again around the inner divider change, so it stays
			// where it is.
			if (llvmButtonSelected)
			{
				mainDividerLocation = mainSplitPane.getDividerLocation();
				llvmAssemblySplitPane.setDividerLocation(llvmAssemblyDividerLocation);
				mainSplitPane.setDividerLocation(mainDividerLocation);
			}
			else
			{
				llvmAssemblySplitPane.setDividerLocation(llvmAssemblyDividerLocation);
				// The right side was collapsed with a divider size of 0, so the divider is given a
				// size of 5 again before the saved position is applied.
				mainSplitPane.setDividerSize(5);
				mainSplitPane.setDividerLocation(mainDividerLocation);
			}
			llvmAssemblySplitPane.setTopComponent(assemblyViewScrollPane);
			mainSplitPane.setRightComponent(llvmAssemblySplitPane);
       	}
		else
		{
			showAssemblyCodeMenuItem.setSelected(false);
			showAssemblyCodeButton.setSelected(false);
         	if (llvmButtonSelected)
			{
				// The inner divider position is only meaningful while the other pane is still
				// showing, so it is saved only in that case.
				llvmAssemblyDividerLocation = llvmAssemblySplitPane.getDividerLocation();
			}
         	mainDividerLocation = mainSplitPane.getDividerLocation();
         	llvmAssemblySplitPane.setTopComponent(null);
         	if (!llvmButtonSelected)
			{
				mainSplitPane.setRightComponent(null);
				mainSplitPane.setDividerSize(0);
         	}
      	}
	}

	/**
	 * Mirror of showAssemblyCodeActionEvent for the LLVM pane, which sits in the bottom half of
	 * the right split.
	 */
	private void showLLVMCodeActionEvent(final ActionEvent event)
	{
		final AbstractButton abstractButton = (AbstractButton) event.getSource();
		llvmButtonSelected = abstractButton.getModel().isSelected();
		if (llvmButtonSelected)
		{
			showLLVMCodeMenuItem.setSelected(true);
			showLLVMCodeButton.setSelected(true);

      		if (assemblyButtonSelected)
			{
				mainDividerLocation = mainSplitPane.getDividerLocation();
				llvmAssemblySplitPane.setDividerLocation(llvmAssemblyDividerLocation);
				mainSplitPane.setDividerLocation(mainDividerLocation);
			}
			else
			{
				llvmAssemblySplitPane.setDividerLocation(llvmAssemblyDividerLocation);
				mainSplitPane.setDividerSize(5);
				mainSplitPane.setDividerLocation(mainDividerLocation);
			}
			// On a vertical split, setRightComponent sets the bottom component.
			llvmAssemblySplitPane.setRightComponent(llvmViewScrollPane);
			mainSplitPane.setRightComponent(llvmAssemblySplitPane);
      	}
		else
		{
			showLLVMCodeMenuItem.setSelected(false);
			showLLVMCodeButton.setSelected(false);
         
			if (assemblyButtonSelected)
			{
				llvmAssemblyDividerLocation = llvmAssemblySplitPane.getDividerLocation();
			}
         	mainDividerLocation = mainSplitPane.getDividerLocation();
         	// Setting null removes the bottom pane from the split.
         	llvmAssemblySplitPane.setRightComponent(null);
         	if (!assemblyButtonSelected)
			{
        		mainSplitPane.setRightComponent(null);				
				mainSplitPane.setDividerSize(0);

      		}
      	}
	}
 
	/**
	 * Saves the editor text to the temporary input, runs the compiler found by getIOCPath, and
	 * loads its log, assembly, llvm and program binary outputs. With no code, or with no compiler
	 * found, it stops before running anything and leaves the build-dependent controls as they
	 * were.
	 */
	private void buildActionEvent(final ActionEvent event)
	{
		//Getting the Code from the editor and saving it to the temp file
		if (openCLCodeEditorPane.getText().isEmpty())
		{
			launchNoCodeDialog();
			return;
		}
		final String code = openCLCodeEditorPane.getText();
		// The text is written with the platform default charset.
		writeFile(inputFile, code.getBytes());
 
		final String iocPath = getIOCPath();
		if (iocPath == null)
		{
			// The log turns red, the same colour as a failed build.
			buildLogEditorPane.setText("Error: No Compiler found");
			buildLogEditorPane.setBackground(new Color(225,150,150));
			return;
		}
 
		try
		{
			//Launching the Compiler Process
			final Runtime rt = Runtime.getRuntime();
 
			final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
			setCursor(waitCursor);
			openCLCodeEditorPane.setCursor(waitCursor) ;
 
			// Slots 6 and 7 start as a single space and are replaced only when options are set.
			// The array stays eight elements long, so the compiler always receives eight entries.
			final String[] executionString = new String[8];
			executionString[0] = iocPath;
			executionString[1] = "-input=" + inputFile.getAbsolutePath();
			executionString[2] = "-output=" + outputFile.getAbsolutePath();
			executionString[3] = "-asm=" + assemblyFile.getAbsolutePath();
			executionString[4] = "-llvm=" + llvmFile.getAbsolutePath();
			executionString[5] = "-ir=" + irFile.getAbsolutePath();
			executionString[6] = " ";
			executionString[7] = " ";
 
			if (!buildOptionsString.isEmpty())
			{
				executionString[6] = "-bo=" + buildOptionsString;
			}
			if (!architectureString.isEmpty())
			{
				// An index outside 0 to 2 leaves slot 7 as a space.
				switch (architectureIndex)
				{
					case 0: //SSE 4.1
						executionString[7] = "-simd=sse41";
						break;
					case 1: //SSE 4.2
						executionString[7] = "-simd=sse42";
						break;
					case 2: //AVX
						executionString[7] = "-simd=avx";
						break;
				}
			}
 
			// exec with an array starts the program directly without a shell, so paths that
			// contain spaces stay one argument each.
			final Process p = rt.exec(executionString);
			p.getInputStream();
			final OutputStream out = p.getOutputStream();
			p.getErrorStream();
			out.flush();
			// waitFor blocks this thread, which is the one that handles button events, until the
			// compiler exits. The window does not respond meanwhile, and the wait cursor set above
			// signals this.
			p.waitFor();
			p.destroy();
 
			// A missing output file has length 0, so readFile returns an empty array. The string
			// is then empty and the pane shows the "not available" text below.
			outputString = new String(readFile(outputFile));
			assemblyString = new String(readFile(assemblyFile));
			llvmString = new String(readFile(llvmFile));

			// Success is judged only by the log containing the word "succeeded". For example, a
			// log without that word turns the pane red even if the output files were produced.
			if (outputString.contains("succeeded"))
			{
				buildLogEditorPane.setBackground(new Color(150,225,150));
			}
			else
			{
				buildLogEditorPane.setBackground(new Color(225,150,150));
			}
			buildLogEditorPane.setText(outputString);
 
			if (assemblyString.trim().isEmpty())
			{
				assemblyViewEditorPane.setText("No Assembly code available\n");
			}
			else
			{
				assemblyViewEditorPane.setText(assemblyString);
			}
 
			if (llvmString.trim().isEmpty())
			{
				llvmViewEditorPane.setText("No LLVM code available\n");
			}
			else
			{
				llvmViewEditorPane.setText(llvmString);
			}
 
			// Kept in memory so that createProgramBinaryActionEvent can save these exact bytes
			// later.
			irData = readFile(irFile);
		}
		catch (final IOException exception)
		{
			exception.printStackTrace();
		}
		catch (final InterruptedException exception)
		{
			exception.printStackTrace();
		}
 
		final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		setCursor(defaultCursor);
		openCLCodeEditorPane.setCursor(defaultCursor) ;
		// Enabled after every completed run, whether the log reports success or failure.
		setBuildRelatedComponents(true);
	}

	private void gotoActionEvent(final ActionEvent event)
	{
		gotoLineDialog.launch();
	}
 
	/**
	 * Writes the program binary bytes from the last build to a chosen file. Unlike the other
	 * saves, no extension is added to a name without one. If the last run could not read a binary,
	 * an empty file is written.
	 */
	private void createProgramBinaryActionEvent(final ActionEvent event)
	{
		//Opening a Filesaver for the .IR file
		iocFileChooser.addChoosableFileFilter(irFileFilter);
		iocFileChooser.setSelectedFile(new File("*.ir"));
 
		final int returnVal = iocFileChooser.showSaveDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			final File file = iocFileChooser.getSelectedFile();
			writeFile(file, irData);
		}
 
		iocFileChooser.removeChoosableFileFilter(irFileFilter);
	}
 
	/**
	 * Shows the Options dialog and reads its values as soon as setVisible returns.
	 */
	private void optionsActionEvent(final ActionEvent event)
	{
		optionsDialog.setVisible(true);
		buildOptionsString = optionsDialog.getBuildOptionsString();
		architectureString = optionsDialog.getArchitectureString();
		architectureIndex = optionsDialog.getArchitectureIndex();

		// Maps the index to the title suffix, so 2 gives " - AVX" and any index other than 0, 1 or
		// 2 gives no suffix.
		switch (architectureIndex)
		{
			case 0: //SSE 4.1
				architectureStringForTitle = " - SSE4.1";
				break;
			case 1: //SSE 4.2
				architectureStringForTitle =  " - SSE4.2";
				break;
			case 2: //AVX
				architectureStringForTitle = " - AVX";
				break;
			default:
				architectureStringForTitle = "";
		}
		setTitle(getIOCTitle());
	}
 
	private void aboutActionEvent(final ActionEvent event)
	{
		launchAboutDialog();
	}
 
	/**
	 * Returns the file's bytes, or an array the size of the file that is left zero-filled if
	 * reading fails. A missing file has length 0 and yields an empty array, because the buffer is
	 * sized before the exists check. Only a single read call is made.
	 */
	private byte[] readFile(final File file)
	{
		BufferedInputStream bufferedInputStream = null;
		final byte[] buffer = new byte[(int) file.length()];
        try
		{
			if (file.exists())
			{
				bufferedInputStream = new BufferedInputStream(new FileInputStream(file.getPath()));
				bufferedInputStream.read(buffer);
			}
		}
		catch (final FileNotFoundException exception)
		{
            exception.printStackTrace();
        }
		catch (final IOException exception)
		{
            exception.printStackTrace();
        }
		finally
		{
			try
			{
				// The stream is null when the file did not exist or could not be opened, and then
				// there is nothing to close.
				if (bufferedInputStream != null)
				{
					bufferedInputStream.close();
				}
			}
			catch (final IOException exception)
			{
				exception.printStackTrace();
			}
		}
		return buffer;
	}
 
	/**
	 * Creates or overwrites the file. Failures are printed, and false tells the caller.
	 */
	private boolean writeFile(final File file, final byte[] content)
	{
		// Set to true only after write returns. It is reset to false if flushing or closing fails,
		// because buffered bytes may not have reached the file.
		boolean written = false;
		BufferedOutputStream bufferedOutputStream = null;
        try
		{
			// Throws FileNotFoundException when the path is a directory or cannot be created, and
			// then false is returned.
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file.getPath()));
			bufferedOutputStream.write(content);
			written = true;
		}
		catch (final FileNotFoundException exception)
		{
            exception.printStackTrace();
        }
		catch (final IOException exception)
		{
            exception.printStackTrace();
        }
		finally
		{
			try
			{
				if (bufferedOutputStream != null)
				{
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				}
			}
			catch (final IOException exception)
			{
				written = false;
				exception.printStackTrace();
			}
		}
		return written;
	}

	/**
	 * True when the last path component splits on dots into more than one part. For example,
	 * "a.cl" gives two parts and returns true, ".cl" gives "" and "cl" and returns true, and
	 * "kernel" gives one part and returns false. "kernel." also returns false because split drops
	 * trailing empty strings, so callers turn it into "kernel..cl".
	 */
	private boolean hasExtension(final File file)
	{
		final String fileName = file.getName();
		return fileName.split("\\.").length > 1;
	}

	/**
	 * Resets the panes and the build-dependent controls to their state before any build. It
	 * disables controls first, which may click visible toggles off. It then forces both flags
	 * false, detaches both output panes and hides the main divider. It requires the split panes
	 * and menu items to exist already.
	 */
	private void setGUIInitialState()
	{
		setBuildRelatedComponents(false);
		assemblyButtonSelected = false;
		llvmButtonSelected = false;
		editorChanged = false;
 		llvmAssemblySplitPane.setRightComponent(null);
 		llvmAssemblySplitPane.setTopComponent(null);
 		mainSplitPane.setRightComponent(null);
 		mainSplitPane.setDividerSize(0);
	}

	/**
	 * Enables or disables every control that needs build output. When disabling, a selected toggle
	 * is clicked first so that its handler hides the pane and saves the divider positions. This
	 * has to happen before setEnabled(false), because a disabled button's model ignores doClick.
	 */
	private void setBuildRelatedComponents(final boolean isEnabled)
	{
		createProgramBinaryButton.setEnabled(isEnabled);
		if (assemblyButtonSelected && !isEnabled)
		{
			showAssemblyCodeButton.doClick();
			assemblyButtonSelected = false;
		}
		showAssemblyCodeButton.setEnabled(isEnabled);
		if (llvmButtonSelected && !isEnabled)
		{
			showLLVMCodeButton.doClick();
			llvmButtonSelected = false;
		}
		showLLVMCodeButton.setEnabled(isEnabled);

		saveAssemblyMenuItem.setEnabled(isEnabled);
		saveLLVMMenuItem.setEnabled(isEnabled);
		showAssemblyCodeMenuItem.setEnabled(isEnabled);
		showLLVMCodeMenuItem.setEnabled(isEnabled);
		createProgramBinaryMenuItem.setEnabled(isEnabled);
		saveAssemblyPopupMenuItem.setEnabled(isEnabled);
		saveLLVMPopupMenuItem.setEnabled(isEnabled);
	}

	/**
	 * Returns the absolute path of the compiler executable, or null when none is found. The name
	 * is "ioc32" for x86 and "ioc64" otherwise, plus ".exe" on Windows. It searches the working
	 * directory, then the SDK root environment variable, then each PATH entry, and returns the
	 * first match.
	 */
	private String getIOCPath()
	{
		//getting just the file name
		final String fileName = "ioc" + (architectureBitness.equalsIgnoreCase("x86") ? "32" : "64") + (isWindows() ? ".exe" : "");

		//First verifying if the ioc is just in the same directory as the jar
		File iocFile = new File(fileName);
		if(iocFile.exists())
		{
			return iocFile.getAbsolutePath();
		}

		//Now trying to find the ioc path using the INTELOCLSDKROOT environment variable
		String path = System.getenv("INTELOCLSDKROOT");
		if (path != null)
		{
			if (isWindows())
			{
				// The root value is joined without a separator, so it must end with one. For
				// example, a root of "C:\sdk\" with x64 gives "C:\sdk\bin\x64\ioc64.exe". On other
				// systems, the file name is appended straight to the root.
				path += ("bin\\" + architectureBitness + "\\");
			}
			iocFile = new File(path + fileName);
			if(iocFile.exists())
			{
				return iocFile.getAbsolutePath();
			}
		}

		//Finally trying to find the ioc path using the PATH environment variable
		path = System.getenv("PATH");
		if (path != null)
		{
			final String splitter;
			if (isWindows())
			{
				splitter = ";";
			}
			else
			{
				splitter = ":";
			}
			// PATH entries are separated by ";" on Windows and ":" elsewhere, and each entry is
			// tried in order.
			final String[] paths = path.split(splitter);
			for (final String currentPath : paths)
			{
				if (isWindows())
				{
					iocFile = new File(currentPath + "\\" + fileName);
				}
				else
				{
					iocFile = new File(currentPath + "/" + fileName);
				}
				if(iocFile.exists())
				{
					return iocFile.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * Error dialog with one padded OK button, shown when Build finds the editor empty.
	 */
	private void launchNoCodeDialog()
	{
		//No OpenCL code available
		final Object[] buttonOptions = {"        OK       "};
		JOptionPane.showOptionDialog
		(
			this,
			"No OpenCL code available, please enter code on the OpenCL Code editor",
			"Intel(R) OpenCL SDK Offline Compiler",
			JOptionPane.OK_OPTION,
			JOptionPane.ERROR_MESSAGE,
			null, //uses default icon
			buttonOptions,
			buttonOptions[0]
		);
	}

	/**
	 * Returns 0, 1 or 2 for Yes, No and Cancel, or -1 if the dialog is closed. Cancel is the
	 * preselected button.
	 */
	private int launchSaveDialog()
	{
		//The file currently open has been changed, do you want to save it first?
		final Object[] buttonOptions = {"       Yes        ", "        No        ", "      Cancel      "};
		return JOptionPane.showOptionDialog
		(
			this,
			"The file currently open has been changed, do you want to save it first ?",
			"Intel(R) OpenCL SDK Offline Compiler",
			JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			null, //uses default icon
			buttonOptions,
			buttonOptions[2]
		);
	}

	/**
	 * If the about image cannot be read, the dialog is shown with a null icon.
	 */
	private void launchAboutDialog()
	{
		final Object[] buttonOptions = {"        OK       "};

		//Getting the ABOUT Icon from inisde the JAR
		Icon icon = null;
		try
        {
			final URL imageURL = getClass().getResource("/META_INF/images/about.bmp");
			final Image image = ImageIO.read(imageURL);
			icon = new ImageIcon(image);
        }
        catch (final IOException exception)
        {
            exception.printStackTrace();
        }

		JOptionPane.showOptionDialog
		(
			this,
			"Intel(R) OpenCL SDK Offline Compiler\nVersion 1.1.0.1\n(C) Intel Corporation 2011. All rights reserved",
			"About Intel(R) OpenCL SDK Offline Compiler",
			JOptionPane.OK_OPTION,
			JOptionPane.ERROR_MESSAGE,
			icon,
			buttonOptions,
			buttonOptions[0]
		);
	}

	/**
	 * Callback for when the watched file no longer exists. Only an explicit Yes keeps the text. No
	 * or closing the dialog clears editorChanged first, so newActionEvent resets the editor
	 * without asking to save.
	 */
	public void fileRemoved(final File file)
	{
		//The file doesn't exist anymore, do you want to keep it in the editor ?
		final Object[] buttonOptions = {"       Yes        ", "        No        "};
		final int optionSelected = JOptionPane.showOptionDialog
		(
			this,
			"The file " + file.getAbsolutePath() + " doesn't exist anymore.\nDo you want to keep it in the editor ?",
			"Intel(R) OpenCL SDK Offline Compiler",
			JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE,
			null, //uses default icon
			buttonOptions,
			buttonOptions[1]
		);
		if (optionSelected != JOptionPane.YES_OPTION)
		{
			editorChanged = false;
			newActionEvent(null);
		}
	}

	/**
	 * Callback for a change to the watched file. A Yes answer replaces the editor text with the
	 * file contents and clears the dirty flag after setText, so the reloaded text counts as
	 * unchanged.
	 */
	public void fileModified(final File file)
	{
		if (!fileChangedInternally)
		{
			//The file has been changed outside of the editor, do you want to reload it ?
			final Object[] buttonOptions = {"       Yes        ", "        No        "};
			final int optionSelected = JOptionPane.showOptionDialog
			(
				this,
				"The file " + file.getAbsolutePath() + " has been changed outside of the editor.\nDo you want to reload it ?",
				"Intel(R) OpenCL SDK Offline Compiler",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null, //uses default icon
				buttonOptions,
				buttonOptions[1]
			);
			if (optionSelected == JOptionPane.YES_OPTION)
			{
				openCLCodeEditorPane.setText(new String(readFile(file)));
				editorChanged = false;
				setTitle(getIOCTitle());
			}
		}
	}

	/**
	 * Called after the window is visible, because focus can only go to a displayed component.
	 * Selecting all the placeholder text lets the first keystroke replace it.
	 */
	public void setInitialState()
	{
		//setting initial focus and selecting all the text on the openCLCodeEditorPane
		openCLCodeEditorPane.grabFocus();
		openCLCodeEditorPane.selectAll();
	}

	/**
	 * The flag is cleared once the file is written so the title loses its "*". The watcher restarts
	 * on the file just written. A failed write is reported and changes nothing.
	 */
	private boolean saveOpenCL(final File file)
	{
		// On failure, the flag, the binding and the watcher are left as they were, and false lets
		// saveOpenCLActionEvent report ERROR_OPTION.
		if (!writeFile(file, openCLCodeEditorPane.getText().getBytes()))
		{
			JOptionPane.showMessageDialog(this, "The file " + file.getAbsolutePath() + " could not be saved.", "Intel(R) OpenCL SDK Offline Compiler", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		editorChanged = false;
 
		// The watcher is stopped before it is started on the file, so it never watches two files
		// at once.
		iocFileListener.stop();
		iocFileListener.start(file);
		openFile = file;
		setTitle(getIOCTitle());
		return true;
	}

	/**
	 * Builds the window title from the current fields. For example, x86 with AVX and an edited
	 * kernel.cl gives iocTitle followed by " (32 bit - AVX) - kernel.cl*".
	 */
	private String getIOCTitle()
	{
		//Offline Compiler (32 bit - AVX) - file name or New File
		return iocTitle + " (" + bitnessStringForTitle + architectureStringForTitle + ") - " + (openFile == null ? "New File" : openFile.getName()) + (editorChanged ? "*" : "");
	}

	private boolean isWindows()
	{
		// Matches any os.name value that contains "windows" in any letter case.
		return System.getProperty("os.name").toLowerCase().contains("windows");
	}

	/**
	 * Called from outside this class when the editor text changes. Only the first change after a
	 * clean state sets the flag and refreshes the title, so later keystrokes leave the title
	 * alone.
	 */
	public void setEditorChange()
	{
		if (!editorChanged)
		{
			editorChanged = true;
			setTitle(getIOCTitle());
		}
	}

	/**
	 * The call order is required: initGUI builds the components, setVisible shows them, and
	 * setInitialState can then take focus.
	 */
	public static void main(final String[] args)
	{
		final IntelOfflineCompiler ioc = new IntelOfflineCompiler(args);
		ioc.initGUI();
		ioc.setVisible(true);
		ioc.setInitialState();
	}
}
