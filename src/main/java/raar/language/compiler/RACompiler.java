package raar.language.compiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import raar.agent.process.RAProcess;
import raar.debug.RADebugger;
import raar.debug.RADebuggerConstants;
import raar.exception.RAException;
import raar.language.RAAddStatement;
import raar.language.RAAssignable;
import raar.language.RAAssignment;
import raar.language.RAClearStatement;
import raar.language.RACompareObject;
import raar.language.RACompareObject2;
import raar.language.RAEqualityComparable;
import raar.language.RAForLoop;
import raar.language.RAFullComparable;
import raar.language.RAIfStatement;
import raar.language.RALogExpression;
import raar.language.RALogObject;
import raar.language.RAMathExpression;
import raar.language.RAMathObject;
import raar.language.RANilCondition;
import raar.language.RAPrintStatement;
import raar.language.RAStatement;
import raar.language.RAStatementSet;
import raar.language.RAStopStatement;
import raar.register.RAAllowedEverywhere;
import raar.register.RAAllowedInList;
import raar.register.RAAllowedInType;
import raar.register.RADataType;
import raar.register.RAFetchRegister;
import raar.register.RAList;
import raar.register.RAListPointer;
import raar.register.RANonElemDataType;
import raar.register.RAPointer;
import raar.register.RARandomReal;
import raar.register.RAReal;
import raar.register.RARealPointer;
import raar.register.RARegister;
import raar.register.RASetRegister;
import raar.register.RAString;
import raar.register.RAStringPointer;
import raar.register.RAType;
import raar.register.RATypePointer;

/**
 * Has only static members: each call to compile rebuilds the process-level fields below and
 * returns a new process.
 */
public class RACompiler {

  // when compiling completes, the following attributes
  // should be set correctly.
  private static String sourceCode;
  /**
   * Name taken from the PROCESS header; it stays null when the text before INPUT is blank.
   */
  private static String processName;
  /**
   * Built only after all three declaration sections are parsed; while it is null, parseAssignment
   * lets initial values be given even to INPUT variables.
   */
  private static RASetRegister inregister;
  /**
   * Also null while declarations are parsed, so the checks that forbid reading OUTPUT variables
   * only apply inside BEHAVIOR.
   */
  private static RAFetchRegister outregister;
  /**
   * Single store for every declared variable, FOR loop variables included; the pointers created by
   * the parse methods all refer to it by name.
   */
  private static RARegister register;
  /**
   * inregisterNames and inregisterData are parallel, with one entry per INPUT declaration in
   * source order; outregisterNames holds the OUTPUT names only.
   */
  private static Vector inregisterNames, inregisterData, outregisterNames;
  /**
   * Root statement set compiled from the BEHAVIOR section.
   */
  private static RAStatement behaviour;

  // miscellaneous working data
  private static Vector forbiddenListNames;

  // a test process

  public static void main(String[] args) throws Exception {
      // Starts debug logging, then compiles a sample process; the returned process is not used, so
      // this only checks that the sample compiles and, with dumpCompilerInfo set, shows the parse
      // trace.
      RADebugger.startLogging();
      // The sample declares a TYPE input, nests IF blocks three deep and closes each with FI
      // followed by a semicolon, which parseStatementSet skips as an empty statement.
      String source = "PROCESS Gohome "+
                        "INPUT gripped:REAL; "+
                        "home:TYPE(distance:REAL,angle:REAL); "+
                        "OUTPUT angle:REAL; speed:REAL; grain:REAL; "+
                        "REGISTER counter:REAL; graincounter:REAL; "+
                        "BEHAVIOR "+
                        "speed := 1; "+
                        "grain := 0; "+
                        "IF gripped>0 THEN "+
                        "angle := 0; "+
                        "IF counter > 10 THEN "+
                        "IF home.angle > -2 THEN "+
                        "angle := home.angle; "+
                        "counter := 0; "+
                        "FI; "+
                        "FI; "+
                        "IF graincounter > 5 THEN "+
                        "grain := 1; "+
                        "graincounter := 0; "+
                        "FI; "+
                        "FI; "+
                        "counter := counter + 1; "+
                        "graincounter := graincounter + 1; "+
                        "END";

      RACompiler.compile(source);
  }

  // working structures
  private static String debugIndent = "";
  /**
   * Text shown in compiler exceptions; parse methods overwrite it before each step, so on an error
   * it holds the fragment set last.
   */
  private static String meaningfulCodeSnippet = ""; // just for compiler exceptions
  /**
   * Line found by findLineNumber for the current fragment, or 0 when the fragment is not found in
   * the normalized source.
   */
  private static int errorLine = 0;
  /**
   * Destination codes for parseVariableDefinition: DEST_IN registers the name and also records it
   * with its datatype for the input register, DEST_OUT registers it and records the name for the
   * output register, DEST_REG only registers it, DEST_NONE registers nothing.
   */
  private static int DEST_IN = 0, DEST_OUT = 1, DEST_REG =2, DEST_NONE = 3;
  /**
   * Datatype constraints for parseVariableDefinition: ALLOW_ALL accepts every datatype, ALLOW_RS
   * only REAL or STRING, ALLOW_RST anything but LIST.
   */
  private static int ALLOW_ALL = 0, ALLOW_RS = 1, ALLOW_RST = 2;
  /**
   * Maps $n$ placeholder keys to IF statements that were compiled ahead of the text around them.
   */
  private static Hashtable snippets;

  /**
   * Returns a new RAProcess built from the register, the compiled behaviour and the input and
   * output registers, or throws an RAException naming the faulty fragment. The steps run in a
   * fixed order: normalize the text, read the name, read the three declaration sections, build the
   * registers, then compile the behaviour. Later steps look up names stored by earlier ones.
   */
  public static RAProcess compile(String source) throws RAException {

    // Placeholder keys restart at $0$ on each compile because they are taken from the table size.
    snippets = new Hashtable();

    // The unaltered text is what the process keeps; everything below works on the normalized copy.
    String originalSource = source;
    // Keywords are upper-cased first so that the case-sensitive searches for INPUT, THEN, FI and
    // the rest match however the author typed them.
    sourceCode = RACompiler.capitalizeKeywords(source)+"\n";

    // initialize some stuff
    processName = null;
    // Both registers stay null until every declaration is read; several checks below test for null
    // to tell declaration time from behaviour time.
    inregister = null;
    outregister = null;
    register = new RARegister();
    inregisterNames = new Vector();
    inregisterData = new Vector();
    outregisterNames = new Vector();
    forbiddenListNames = new Vector();

    // A StringIndexOutOfBoundsException escaping from the section cuts means a section marker was
    // missing; it is reported together with the markers being looked for.
    try {

      int commentStart;
      while ((commentStart = sourceCode.indexOf("/*")) != -1) {
        int commentEnd = sourceCode.indexOf("*/");
        if (commentEnd == -1) {
          // At most ten characters from the opening mark are shown, fewer near the end of the
          // text.
          int shownEnd = Math.min(sourceCode.length(),commentStart+10);
          throw new RAException("Unclosed comment:\n"+sourceCode.substring(commentStart,shownEnd));
        }
        sourceCode = sourceCode.substring(0,commentStart)+sourceCode.substring(commentEnd+2);
      }
      // Only the first BEHAVIOUR is rewritten; the section cut below looks for the BEHAVIOR
      // spelling.
      int behaviourAt = sourceCode.indexOf("BEHAVIOUR");
      if (behaviourAt != -1) {
        sourceCode = sourceCode.substring(0,behaviourAt)+"BEHAVIOR"+sourceCode.substring(behaviourAt+"BEHAVIOUR".length());
      }
      // meaningfulCodeSnippet names the markers being searched, so an error for a missing section
      // says which pair was wanted.
      meaningfulCodeSnippet = "INPUT";
      // The text ahead of INPUT is the PROCESS header.
      RACompiler.parseProcessName(RAStringTool.headOfStringD("INPUT", sourceCode));

      meaningfulCodeSnippet = "INPUT or OUTPUT";
      // Sections are read in source order, each with its destination code, so each declared name
      // enters the register once and its section decides which name lists also get it.
      RACompiler.parseVariableDefinitions(RAStringTool.betweenD("INPUT", "OUTPUT", sourceCode), RACompiler.DEST_IN);
      meaningfulCodeSnippet = "OUTPUT or REGISTER";
      RACompiler.parseVariableDefinitions(RAStringTool.betweenD("OUTPUT", "REGISTER", sourceCode), RACompiler.DEST_OUT);
      meaningfulCodeSnippet = "REGISTER or BEHAVIOR";
      RACompiler.parseVariableDefinitions(RAStringTool.betweenD("REGISTER", "BEHAVIOR", sourceCode), RACompiler.DEST_REG);

      inregister = new RASetRegister(inregisterNames, inregisterData);
      // Once outregister is non-null, the methods that read a variable reject OUTPUT names, except
      // parseAssignable when nofail is true.
      outregister = new RAFetchRegister(outregisterNames);
      outregister.copyFromRegister(register);

      meaningfulCodeSnippet = "BEHAVIOR or END";
      // The behaviour is parsed last because its statements refer to names declared above.
      RACompiler.parseBehaviour(RAStringTool.betweenD("BEHAVIOR", "END", sourceCode));

    }
    catch (StringIndexOutOfBoundsException sioobe) {
      // The message shows the standard skeleton, followed by meaningfulCodeSnippet, which holds
      // either the marker pair being searched or the fragment set last by a parse method.
      throw new RACompilerException("Cannot parse process.\n\nThe process structure is corrupted, it does not contain one or more of the standard elements:\n\nPROCESS <name>\nINPUT\nOUTPUT\nREGISTER\nBEHAVIOR\nEND\n\nNamely:", meaningfulCodeSnippet, errorLine);
    }

    RAProcess newbie;
    newbie = new RAProcess(register, behaviour, inregister, outregister);
    newbie.setSourceCode(originalSource);
    // processName may be null when the header was blank.
    newbie.setProcessName(processName);
    return newbie;
  }

  /**
   * Returns the input with every keyword from config/raarkeywords.dat, read relative to the
   * working directory, upper-cased wherever it stands alone; all other text is copied unchanged.
   * The file is read on every call, and lines that are empty or start with % are skipped. Example,
   * if IF and THEN are listed: if x>0 then becomes IF x>0 THEN. Any failure, a missing file
   * included, becomes an RAException.
   */
  public static String capitalizeKeywords(String in) throws RAException {
    in = " "+in+" ";
    Vector keywords = new Vector();
    String out = "";
    try {
      FileReader fileReader = new FileReader("config"+File.separator+"raarkeywords.dat");
      BufferedReader bufReader = new BufferedReader(fileReader);
      String textLine = bufReader.readLine();
      while (textLine != null) {
        if (textLine != null && !textLine.startsWith("%") && textLine.length() > 0) {
          keywords.add(textLine);
        }
        textLine = bufReader.readLine();
      }
      bufReader.close();

      // The one-space padding at both ends gives the check at h-1, and the check after a keyword,
      // a neighbour to look at. h runs from 1 to length-2, so the padding itself is never copied.
      for (int h = 1; h < in.length()-1; h++) {
        boolean found = false;
        // Keywords are tried in file order, and the first one that passes every check wins.
        for (int i = 0; i < keywords.size() && !found; i++) {
          // Uppercasing the tail makes the match case-insensitive, while the output always gets
          // the keyword's own spelling.
          String tail = in.substring(h).toUpperCase();
          String keyword = keywords.get(i).toString();
          if (tail.startsWith(keyword)) {
            // A keyword is taken only when RAStringTool.isDelimiter accepts both the text that
            // follows it and the character just before it.
            found = RAStringTool.isDelimiter(RAStringTool.tailOfString(keyword,tail));
            if (found) {
              found = RAStringTool.isDelimiter(in.charAt(h-1));
            }
            if (found) {
              out += keyword;
              // Jumps to the keyword's last character; the loop's h++ then moves past it.
              h += keyword.length()-1;
            }
          }
        }
        if (!found) {
          // Unmatched characters are copied one at a time in their original case.
          out += in.substring(h,h+1);
        }
      }
    } catch (Exception exc) {
      exc.printStackTrace();
      throw new RAException("Compilation failed. Fatal error when trying to capitalize keywords.\n\nPossibly the file raarkeywords.dat is corrupt or missing.");
    }

    return out.trim();
  }


  /**
   * Takes the PROCESS header and stores everything after its first space, trimmed, as processName:
   * PROCESS Gohome gives Gohome, and PROCESS my bot gives my bot. The first word itself is not
   * checked. Blank input returns with processName still null. A header with no space, or with
   * nothing after the keyword, raises the name error.
   */
  private static void parseProcessName(String in) throws RAException {
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);
    in = in.trim();
    if (in.length() == 0) {
      return;
    }
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseProcessName: ["+in+"]");
    }
    try {
      in = in.substring(in.indexOf(" "));
      processName = in.trim();
      RACompiler.longerThanZero(processName);
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      throw new RACompilerException("Cannot parse process name.\n\nIt would be nice if you tried to think of a name for your process...", meaningfulCodeSnippet, errorLine);
    }
  }

  /**
   * Splits a declaration section at semicolons and hands each piece to parseVariableDefinition
   * with the section's destination and no datatype constraint. A blank section declares nothing,
   * and the loop ends as soon as headOfString yields an empty piece.
   */
  private static void parseVariableDefinitions(String in, int datapos) throws RAException {
    in = in.trim();
    if (in.length() == 0) {
      return;
    }
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseVariableDefinitions: ["+in+"]");
    }
    RACompiler.indentDebug();
    String snippet = RAStringTool.headOfString(";", in);
    while (!snippet.equals("")) {
      RACompiler.parseVariableDefinition(snippet, datapos, RACompiler.ALLOW_ALL);
      in = RAStringTool.tailOfString(";", in);
      snippet = RAStringTool.headOfString(";", in);
    }
    RACompiler.outdentDebug();
  }


  /**
   * Parses one name:datatype declaration, optionally followed by :=value, and returns the datatype
   * object it built. The name is the part before the first colon, the datatype the part between
   * that colon and :=, and the initial value the part after :=. constrain limits the allowed
   * datatypes, and datapos decides where the name is registered. Example: counter:REAL:=5 with
   * DEST_REG adds counter to the register as an RAReal, then runs counter:=5 on it. Blank input
   * returns null.
   */
  private static RADataType parseVariableDefinition(String in, int datapos, int constrain) throws RAException {
    in = in.trim();
    if (in.length() == 0) {
      return null;
    }
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseVariableDefinition: ["+in+"]");
    }
    RACompiler.indentDebug();
    String typestr="", varname="", rest="";
    try {
      // longerThanZero turns a blank name or datatype into the same structural error as a missing
      // separator.
      varname = RAStringTool.headOfString(":", in).trim();
      RACompiler.longerThanZero(varname);
      typestr = RAStringTool.between(":", ":=", in).trim();
      RACompiler.longerThanZero(typestr);
      rest = RAStringTool.tailOfString(":=", in).trim();
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      throw new RACompilerException("Cannot parse variable.\n\nThere's something wrong with a variable definition, most likely a structural error. Remember a variable must be defined as <varname>:<datatype>;.",meaningfulCodeSnippet, errorLine);
    }

    RADataType newType = RACompiler.constructVariable(typestr);

    String errMessage = "Cannot parse variable.\n\nThe datatype specified is not allowed here!";
    // ALLOW_RS is used for TYPE fields: a field may be REAL or STRING, but neither a TYPE nor a
    // LIST.
    if (constrain == RACompiler.ALLOW_RS) {
      if (newType instanceof RAType || newType instanceof RAList) {
        throw new RACompilerException(errMessage, meaningfulCodeSnippet, errorLine);
      }
    }
    // ALLOW_RST is used for LIST element types, so a list of lists is rejected here.
    if (constrain == RACompiler.ALLOW_RST) {
      if (newType instanceof RAList) {
        throw new RACompilerException(errMessage, meaningfulCodeSnippet, errorLine);
      }
    }

    // DEST_NONE definitions only describe a field or element datatype and are never registered.
    if (datapos != RACompiler.DEST_NONE) {
      // Names are unique across all three sections; for example, an OUTPUT name equal to an INPUT
      // name is rejected here.
      if (register.get(varname) != null) {
        throw new RACompilerException("Duplicate variable definition.", meaningfulCodeSnippet, errorLine);
      }
      register.add(varname, newType);
      // INPUT also records the datatype object, which is handed to the input register together
      // with the name; OUTPUT records only the name.
      if (datapos == RACompiler.DEST_IN) {
        inregisterNames.add(varname);
        inregisterData.add(newType);
      }
      else if (datapos == RACompiler.DEST_OUT) {
        outregisterNames.add(varname);
      }
    }

    if (rest.length() > 0) {
      // An initial value is compiled as an ordinary assignment to the new name and executed at
      // once through execute(true); the statement is not kept in the behaviour. This runs while
      // inregister and outregister are null, so INPUT variables may get initial values. For
      // DEST_NONE definitions the name is not in the register, so an initial value is reported as
      // an assignment to an undeclared variable.
      RACompiler.parseAssignment(varname+":="+rest).execute(true);
    }
    RACompiler.outdentDebug();
    return newType;
  }



  /**
   * Maps a datatype text to a fresh datatype object. REAL and STRING must match exactly; TYPE and
   * LIST are matched by prefix and passed on whole, so their bracketed contents can be read. Blank
   * text returns null, and anything else raises the invalid-datatype error.
   */
  private static RADataType constructVariable(String in) throws RAException {
    in = in.trim();
    if (in.length() == 0) {
      return null;
    }
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"constructVariable: ["+in+"]");
    }
    RACompiler.indentDebug();
    RADataType newType = null;
    if (in.equals("REAL"))
      newType = RACompiler.constructReal();
    else if (in.equals("STRING"))
      newType = RACompiler.constructString();
    else if (in.startsWith("TYPE"))
      newType = RACompiler.constructType(in);
    else if (in.startsWith("LIST"))
      newType = RACompiler.constructList(in);
    else
      throw new RACompilerException("Cannot construct variable. \n\nThe datatype specified is not a valid datatype!", meaningfulCodeSnippet, errorLine);
    RACompiler.outdentDebug();
    return newType;
  }

  /**
   * Each declaration gets its own new RAReal object.
   */
  private static RAReal constructReal() throws RAException {
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"constructReal");
    }
    return new RAReal();
  }

  /**
   * Each declaration gets its own new RAString object.
   */
  private static RAString constructString() throws RAException {
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"constructString");
    }
    return new RAString();
  }

  /**
   * Builds a record datatype from TYPE(name:datatype,...). The text inside the outer brackets is
   * cut at commas. Each field goes through parseVariableDefinition with DEST_NONE and ALLOW_RS, so
   * fields are not registered and may only be REAL or STRING. Field names and datatypes are kept
   * in declaration order: TYPE(distance:REAL,angle:REAL) gives the names distance and angle and
   * two RAReal fields. Empty brackets raise the bracket error through longerThanZero.
   */
  private static RAType constructType(String in) throws RAException {
    String snippet = "";
    try {
      snippet = RAStringTool.stringBetweenMatching("(", ")", in).trim();
      RACompiler.longerThanZero(snippet);
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      throw new RACompilerException("Cannot parse type definition.\n\nA type definition should have ( brackets ) around it.", in, errorLine);
    }
    if (snippet.length() == 0) {
      return null;
    }
    meaningfulCodeSnippet = snippet;
    errorLine = findLineNumber(snippet);
    Vector names = new Vector();
    Vector types = new Vector();
    String name;
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"constructType: ["+snippet+"]");
    }
    RACompiler.indentDebug();

    try {
      // The local variable named type holds each field's name, the part before its colon; the
      // whole name:datatype piece is parsed to get the field's datatype.
      name = RAStringTool.headOfString(",", snippet).trim();
      while (!name.equals("")) {
        String type = RAStringTool.headOfString(":",name).trim();
        RACompiler.longerThanZero(type);
        names.add(type);
        // Datatype objects are kept in the same order as the names, and the two vectors are copied
        // into the parallel arrays RAType takes.
        types.add(RACompiler.parseVariableDefinition(name, RACompiler.DEST_NONE, ALLOW_RS));
        snippet = RAStringTool.tailOfString(",", snippet).trim();
        name = RAStringTool.headOfString(",", snippet).trim();
      }
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      throw new RACompilerException("Cannot parse type definition.\n\nThere's something seriously wrong with this type definition.", meaningfulCodeSnippet, errorLine);
    }

    String[] usenames = new String[names.size()];
    for (int i=0; i < usenames.length; i++) {
      usenames[i] = (String) names.get(i);
    }
    RAAllowedInType[] usetype = new RAAllowedInType[types.size()];
    for (int i=0; i < usetype.length; i++) {
      usetype[i] = (RAAllowedInType) types.get(i);
    }

    RACompiler.outdentDebug();
    return new RAType(usenames, usetype);
  }

  /**
   * Builds a list datatype from LIST(elementtype). A TYPE element type is built directly. Anything
   * else is wrapped as a definition of the dummy name $raar_internal$, so parseVariableDefinition
   * can do the datatype handling. DEST_NONE keeps the dummy out of the register, and ALLOW_RST
   * rejects a LIST element. Example: LIST(REAL) parses $raar_internal$:REAL and returns a list of
   * RAReal. Empty brackets raise the bracket error.
   */
  private static RAList constructList(String in) throws RAException {
    String snippet = "";
    try {
      snippet = RAStringTool.stringBetweenMatching("(", ")", in).trim();
      RACompiler.longerThanZero(snippet);
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      throw new RACompilerException("Cannot parse list definition.\n\nA list definition should have ( brackets ) around it.", in, errorLine);
    }
    if (snippet.length() == 0) {
      return null;
    }
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"constructList: ["+snippet+"]");
    }
    RACompiler.indentDebug();
    RANonElemDataType typ;
    if (snippet.startsWith("TYPE")) {
      typ = RACompiler.constructType(snippet);
    }
    else {
      typ = (RANonElemDataType) (RACompiler.parseVariableDefinition("$raar_internal$:"+snippet, RACompiler.DEST_NONE, ALLOW_RST));
    }
    RACompiler.outdentDebug();
    return new RAList(typ);
  }

  /**
   * Stores the compiled statement tree in behaviour, which compile hands to the new process.
   */
  private static void parseBehaviour(String in) throws RAException {
    behaviour = RACompiler.parseStatementSet(in);
  }

  /**
   * Compiles a sequence of statements into one RAStatementSet, in source order. Each step looks at
   * the start of the remaining text: $n$ placeholders, IF, FOR, ADD, CLEAR, PRINT and STOP are
   * recognised, and anything else is read up to the next semicolon as an assignment. Block
   * statements are cut out with stringTillClosed, and the text after their closing keyword is kept
   * for the next step. Blank input gives an empty set.
   */
  private static RAStatementSet parseStatementSet(String in) throws RAException {
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseStatementSet"+"["+in.replace('\n',' ')+"]");
    }
    RACompiler.indentDebug();
    in = in.trim();
    String snippet;
    Vector statements = new Vector();

    while (in.length() > 0) {
      // A $n$ placeholder stands for an IF already compiled by parseIfStatement; the key runs from
      // this $ to the next one and is looked up in snippets.
      if (in.startsWith("$")) {
        int dlr = in.indexOf("$", 1);
        snippet = in.substring(0,dlr+1);
        statements.add((RAStatement)snippets.get(snippet));
        in = in.substring(dlr+1);
      }
      else
      if (in.startsWith("IF")) {
        // stringTillClosed returns the text between IF and its matching FI; skipping its length
        // plus four drops both keywords.
        snippet = RACompiler.stringTillClosed("IF", "FI", in);
        statements.add(RACompiler.parseIfStatement(snippet));
        in = in.substring(snippet.length()+4);

      }
      else if (in.startsWith("FOR")) {
        // FOR and ROF are both three characters long, as stringTillClosed requires, so the snippet
        // length plus six skips both.
        snippet = RACompiler.stringTillClosed("FOR", "ROF", in);
        statements.add(RACompiler.parseForStatement(snippet));
        in = in.substring(snippet.length()+6);
      }
      else if (in.startsWith("ADD")) {
        snippet = RAStringTool.headOfString(";", in);
        statements.add(RACompiler.parseAdd(snippet));
        in = RAStringTool.tailOfString(";", in);
      }
      else if (in.startsWith("CLEAR")) {
        snippet = RAStringTool.headOfString(";", in);
        statements.add(RACompiler.parseClear(snippet));
        in = RAStringTool.tailOfString(";", in);
      }
      else if (in.startsWith("PRINT")) {
        snippet = RAStringTool.headOfString(";", in);
        statements.add(RACompiler.parsePrint(snippet));
        in = RAStringTool.tailOfString(";", in);
      }
      else if (in.startsWith("STOP")) {
        snippet = RAStringTool.headOfString(";", in);
        statements.add(RACompiler.parseStop(snippet));
        in = RAStringTool.tailOfString(";", in);
      }
      else {
        snippet = RAStringTool.headOfString(";", in);
        // An empty piece comes from the semicolon that follows FI or ROF, or from doubled
        // semicolons; it is dropped rather than compiled.
        if (snippet.length() > 0)
          statements.add(RACompiler.parseAssignment(snippet));
        in = RAStringTool.tailOfString(";", in);
      }
      in = in.trim();
    }
    RACompiler.outdentDebug();
    return new RAStatementSet(statements);
  }

  /**
   * Compiles the value of a LIST assignment. If the text is a declared name whose datatype
   * canContain the model, the register's own object for that name is returned, not a pointer.
   * Otherwise the text must hold (v1,v2,...): REAL elements are compiled as math objects, STRING
   * elements through parseString and TYPE elements through parseTypeValues, into a new list with
   * the model's element type. StringTokenizer skips empty tokens, so (1,,2) gives two elements.
   */
  private static RAList parseListValues(RAList model, String in) throws RAException {
    RANonElemDataType type = model.typeOfList();
    RAList result = new RAList(type);
    in = in.trim();
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);

    if (RACompiler.register.nameExists(in) && RACompiler.register.get(in).canContain(model)) {
      // OUTPUT variables may not be read once outregister exists.
      if (RACompiler.outregister != null && RACompiler.outregister.nameExists(in)) {
        throw new RACompilerException("The variable "+in+" cannot be used in expressions because it is an OUTPUT variable. These can only be used to assign values to, not to read values from.", meaningfulCodeSnippet, errorLine);
      }
      result = (RAList) RACompiler.register.get(in);
    }
    else {
      if (in.indexOf("(") == -1 || in.indexOf(")") == -1) {
        throw new RACompilerException("Cannot parse list values.\n\nThe list values you have specified don't contain an opening and a closing ( bracket ), but they should.", meaningfulCodeSnippet, errorLine);
      }

      in = RAStringTool.stringBetweenMatching("(", ")", in).trim();
      if (RADebuggerConstants.dumpCompilerInfo) {
        RADebugger.println(debugIndent+"parseListValues: ["+in+"]");
      }
      RACompiler.indentDebug();
      StringTokenizer tokenizer;
      // TYPE elements are cut at each ')' so that each piece goes to parseTypeValues with its ')'.
      if (type.getType() == RADataType.RA_REAL) {
        tokenizer = new StringTokenizer(in, ",");
        while (tokenizer.hasMoreElements()) {
          String snippet = tokenizer.nextToken();
          result.add(RACompiler.parseMathObject(snippet));
        }
      }
      else if (type.getType() == RADataType.RA_STRING) {
        tokenizer = new StringTokenizer(in, ",");
        while (tokenizer.hasMoreElements()) {
          String snippet = tokenizer.nextToken();
          result.add(RACompiler.parseString(snippet));
        }
      }
      else {
        tokenizer = new StringTokenizer(in, ")");
        while (tokenizer.hasMoreElements()) {
          String snippet = tokenizer.nextToken();
          result.add(RACompiler.parseTypeValues((RAType) type, snippet+")"));
        }
      }
    }
    RACompiler.outdentDebug();
    return result;
  }

  /**
   * Compiles a TYPE value. It is either the name of a compatible declared variable, which returns
   * the register's own object, or (v1,...,vn) with exactly one value per field of model, in field
   * order. A field that canContain an RAReal gets a math object, and every other field gets a
   * string. Example: for TYPE(distance:REAL,angle:REAL), (3,-1) gives distance 3 and angle -1.
   */
  private static RAType parseTypeValues(RAType model, String in) throws RAException {
    String[] names = model.names();
    RAAllowedInType[] fields;
    fields = new RAAllowedInType[names.length];
    in = in.trim();
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);
    RAType result;

    if (RACompiler.register.nameExists(in) && RACompiler.register.get(in).canContain(model)) {
      if (RACompiler.outregister != null && RACompiler.outregister.nameExists(in)) {
        throw new RACompilerException("The variable "+in+" cannot be used in expressions because it is an OUTPUT variable. These can only be used to assign values to, not to read values from.", meaningfulCodeSnippet, errorLine);
      }
      result = (RAType) RACompiler.register.get(in);
    }
    else {
      if (in.indexOf("(") == -1 || in.indexOf(")") == -1) {
        throw new RACompilerException("Cannot parse type values.\n\nThe type values you have specified don't contain an opening and a closing ( bracket ), but they should.", meaningfulCodeSnippet, errorLine);
      }

      in = RAStringTool.stringBetweenMatching("(", ")", in).trim();
      if (RADebuggerConstants.dumpCompilerInfo) {
        RADebugger.println(debugIndent+"parseTypeValues: ["+in+"]");
      }
      RACompiler.indentDebug();

      StringTokenizer tokenizer = new StringTokenizer(in, ",");
      // countTokens skips empty pieces, so (1,,2) counts as two values.
      if (tokenizer.countTokens() != names.length) {
        throw new RACompilerException("Cannot parse type values.\n\nThe values specified do not match the associated type's structure; they don't even have the same number of fields!", meaningfulCodeSnippet, errorLine);
      }

      // r is only a probe for canContain and is not stored.
      RAReal r = new RAReal();
      for (int i=0; i < names.length; i++) {
        if (model.get(names[i]).canContain(r)) {
          fields[i] = RACompiler.parseMathObject(tokenizer.nextToken());
        }
        else {
          fields[i] = RACompiler.parseString(tokenizer.nextToken());
        }
      }
      result = new RAType(names, fields);
    }

    RACompiler.outdentDebug();
    return result;
  }

  /**
   * Compiles the text between an IF and its matching FI, with both keywords already removed, into
   * an RAIfStatement. Nested IF blocks are compiled first and swapped for $n$ keys, so the
   * condition, THEN and ELSE parts can then be found by plain searches that cannot hit a nested
   * keyword. The condition goes to parseLogObject and each branch to parseStatementSet, which
   * resolves the keys.
   */
  private static RAIfStatement parseIfStatement(String in) throws RAException {
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseIfStatement"+"["+in.replace('\n',' ')+"]");
    }
    RACompiler.indentDebug();
    in = in.trim();
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);
    String snippet, condition, sThen, sElse;

    String sub;
    RAIfStatement nested;
    // nested if-statements are compiled first and replaced by a $<number>$ placeholder
    while (in.indexOf("IF") != -1) {
      // sub is the body of the first nested IF, up to its matching FI; the recursive call compiles
      // it after first replacing any IF blocks inside it.
      sub = RAStringTool.stringBetweenMatching("IF", "FI", in).substring(1).trim();
      nested = RACompiler.parseIfStatement(sub);
      // The key is the number of IFs stored so far, nested ones included, between '$' signs, so
      // each IF has its own and parseStatementSet can recognise it by its leading '$'.
      String key = "$"+snippets.size()+"$";
      // In the sample process the innermost IF finishes first and is stored as $0$, the IF around
      // it as $1$, and the later graincounter IF as $2$.
      snippets.put(key,nested);
      // snippet is the text before the nested body and sElse the text after it. Dropping two
      // characters from each removes the IF before the body and the FI after it, and the key takes
      // their place.
      snippet = in.substring(0,in.indexOf(sub)).trim();
      sElse = in.substring(in.indexOf(sub)+sub.length()).trim();
      snippet = snippet.substring(0,snippet.length()-2);
      sElse = sElse.substring(2);
      in = snippet+key+sElse;
    }

    try {
      // The condition ends at the first THEN; the THEN part runs to ELSE, and the ELSE part is
      // whatever follows ELSE.
      condition = RAStringTool.headOfString("THEN", in).trim();
      // A blank condition or a blank THEN part is a structural error; a blank ELSE part compiles
      // to an empty statement set.
      RACompiler.longerThanZero(condition);
      sThen = RAStringTool.between("THEN", "ELSE", in).trim();
      RACompiler.longerThanZero(sThen);
      sElse = RAStringTool.tailOfString("ELSE", in).trim();
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      throw new RACompilerException("Cannot parse if-statement.\n\nThere's something wrong with the structure of this if-statement. It should contain IF <condition> THEN <actions> ELSE <else-actions> FI. The ELSE is optional.", meaningfulCodeSnippet, errorLine);
    }
    RALogObject cond = RACompiler.parseLogObject(condition);
    RAStatementSet then_ = RACompiler.parseStatementSet(sThen);
    RAStatementSet else_ = RACompiler.parseStatementSet(sElse);

    RACompiler.outdentDebug();
    return new RAIfStatement(cond, then_, else_);
  }

  /**
   * Compiles elem IN list DO actions, with FOR and ROF already removed, into an RAForLoop. The
   * loop variable is added to the register with the list's element datatype before the body is
   * compiled, so the body can use it, and it stays registered afterwards. While the body is
   * compiled, the list's name is in forbiddenListNames, which makes parseAdd reject adding to that
   * list.
   */
  private static RAForLoop parseForStatement(String in) throws RAException {
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseForStatement");
    }
    RACompiler.indentDebug();
    in = in.trim();
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);
    String putInto, over, rest;
    try {
      putInto = RAStringTool.headOfString("IN", in).trim();
      RACompiler.longerThanZero(putInto);
      rest = RAStringTool.tailOfString("IN", in).trim();
      over = RAStringTool.headOfString("DO", rest).trim();
      RACompiler.longerThanZero(over);
      rest = RAStringTool.tailOfString("DO", rest);
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      throw new RACompilerException("Cannot parse for-loop.\n\nThere's something wrong with the structure of this for-loop. It should be like FOR <elem> IN <list> DO <actions> ROF.", "FOR "+meaningfulCodeSnippet, errorLine);
    }

    // A missing list shows up as a NullPointerException in the block below and becomes the
    // does-not-exist error.
    RAListPointer supplier = new RAListPointer(over, RACompiler.register);
    try {
      RACompiler.register.add(putInto, supplier.typeOfList());
    }
    catch (NullPointerException npe) {
      throw new RACompilerException("Cannot parse for-loop.\n\nThe list ["+over+"] doesn't appear to exist...", "FOR "+meaningfulCodeSnippet, errorLine);
    }

    RACompiler.forbiddenListNames.add(over);
    RAStatementSet actions = RACompiler.parseStatementSet(rest);
    // Vector.remove deletes only the first equal entry, so when loops over the same list are
    // nested, the outer loop's entry survives the inner loop.
    RACompiler.forbiddenListNames.remove(over);

    RACompiler.outdentDebug();
    return new RAForLoop(putInto, supplier, actions, RACompiler.register);
  }

  /**
   * Compiles ADD elem TO list. elemName is the text before TO with its first three characters, the
   * ADD keyword, cut off. The target must be a declared list that no enclosing FOR is iterating
   * over, and the element is compiled according to the list's element datatype.
   */
  private static RAStatement parseAdd(String in) throws RAException {
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseAddStatement ["+in+"]");
    }
    RACompiler.indentDebug();
    in = in.trim();
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);

    String elemName, listName;
    try {
      elemName = RAStringTool.headOfString("TO", in).trim().substring(3).trim();
      RACompiler.longerThanZero(elemName);
      listName = RAStringTool.tailOfString("TO", in).trim();
      RACompiler.longerThanZero(listName);
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      throw new RACompilerException("Cannot parse add-statement.\n\nThere's something wrong with the structure of this add-statement, it should be like ADD <elem> TO <list>.", meaningfulCodeSnippet, errorLine);
    }
    if (RACompiler.forbiddenListNames.indexOf(listName) != -1) {
      throw new RACompilerException("You may not add an element to the list ["+listName+"] here because the add-statement is inside a for-loop that iterates on this list. This possibly results in a never ending loop.", meaningfulCodeSnippet, errorLine);
    }

    RANonElemDataType listType = null;
    RAListPointer whereTo = null;
    RAAllowedInList elem = null;
    try {
      whereTo = new RAListPointer(listName, RACompiler.register);
      listType = whereTo.typeOfList();
    }
    catch (NullPointerException npe) {
      throw new RACompilerException("Cannot parse add-statement.\n\nThe list ["+listName+"] doesn't appear to exist...", meaningfulCodeSnippet, errorLine);
    }
    // TYPE elements need (...) values or a compatible TYPE variable; REAL elements take any math
    // object, and STRING elements take any text.
    if (listType instanceof RAType) {
      elem = RACompiler.parseTypeValues((RAType) listType, elemName);
    }
    else if (listType instanceof RAReal) {
      elem = RACompiler.parseMathObject(elemName);
    }
    else if (listType instanceof RAString) {
      elem = RACompiler.parseString(elemName);
    }

    RACompiler.outdentDebug();
    return new RAAddStatement(whereTo, elem);
  }

  /**
   * Compiles CLEAR list. The element datatype is fetched only so that an undeclared list fails
   * here with a NullPointerException, which becomes the does-not-exist error.
   */
  private static RAStatement parseClear(String in) throws RAException {
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseClearStatement ["+in+"]");
    }
    RACompiler.indentDebug();
    in = in.trim();
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);

    String listName;
    try {
      listName = RAStringTool.tailOfString("CLEAR", in).trim();
      RACompiler.longerThanZero(listName);
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      throw new RACompilerException("Cannot parse clear-statement.\n\nThere's something wrong with the structure of this clear-statement, it should be like CLEAR <list>.", meaningfulCodeSnippet, errorLine);
    }
    RANonElemDataType listType = null;
    RAListPointer whereTo = null;
    try {
      whereTo = new RAListPointer(listName, RACompiler.register);
      listType = whereTo.typeOfList();
    }
    catch (NullPointerException npe) {
      throw new RACompilerException("Cannot parse clear-statement.\n\nThe list ["+listName+"] doesn't appear to exist...", meaningfulCodeSnippet, errorLine);
    }
    RACompiler.outdentDebug();
    return new RAClearStatement(whereTo);
  }

  /**
   * Compiles PRINT what. what is tried as REAL, then TYPE, then LIST, then STRING, and the first
   * that compiles is kept; nofail is true each time, so OUTPUT variables can be printed. The
   * STRING attempt turns any text that is not a declared STRING variable into a literal, so it
   * catches everything left. text keeps the source text of what for REAL, TYPE and LIST values and
   * is null for STRING; both go to the RAPrintStatement.
   */
  private static RAStatement parsePrint(String in) throws RAException {
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parsePrintStatement ["+in+"]");
    }
    RACompiler.indentDebug();
    in = in.trim();
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);

    String what;
    String text;
    try {
      what = RAStringTool.tailOfString("PRINT", in).trim();
      RACompiler.longerThanZero(what);
      text = what;
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      throw new RACompilerException("Cannot parse print-statement. Use print as follows:\n\nPRINT <what_to_print>;", meaningfulCodeSnippet, errorLine);
    }
    RAAssignable what_;
    try {
      what_ = RACompiler.parseAssignable(what, new RAReal(), true);
    }
    catch (Exception exc) {
      try {
        what_ = RACompiler.parseAssignable(what, new RAType(), true);
      }
      catch (Exception exc2) {
        try {
          what_ = RACompiler.parseAssignable(what, new RAList(), true);
        }
        catch (Exception exc3) {
          try {
            what_ = RACompiler.parseAssignable(what, new RAString(), true);
            text = null;
          }
          catch (Exception exc4) {
            throw new RACompilerException("Cannot parse print-statement.\n\nI do not understand what you want to print.", what, errorLine);
          }
        }
      }
    }

    RACompiler.outdentDebug();
    return new RAPrintStatement(text, what_);
  }

  /**
   * Compiles STOP into an RAStopStatement; any text after the keyword is accepted and ignored.
   */
  private static RAStatement parseStop(String in) throws RAException {
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseStopStatement ["+in+"]");
    }
    RACompiler.indentDebug();
    in = in.trim();
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);

    RACompiler.outdentDebug();
    return new RAStopStatement();
  }


  /**
   * Compiles variable := value into an RAAssignment. The target must be declared and must not be
   * an INPUT variable, a check that only applies once inregister exists. The value is compiled
   * against the target's declared datatype with nofail false, so reading an OUTPUT variable on the
   * right is rejected. Example: counter := counter + 1 compiles the right side as a math
   * expression that adds a pointer to counter and the real 1.
   */
  private static RAAssignment parseAssignment(String in) throws RAException {
    in = in.trim();
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);

    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseAssignment ["+in+"]");
    }
    RACompiler.indentDebug();
    String var="", rest="";
    try {
      // A missing :=, a blank target or a blank value all end in the same structural error.
      var = RAStringTool.headOfString(":=", in).trim();
      RACompiler.longerThanZero(var);
      rest = RAStringTool.tailOfString(":=", in).trim();
      RACompiler.longerThanZero(rest);
    }
    catch (StringIndexOutOfBoundsException sioobe) {
      var = null;
    }

    if (var == null) {
      throw new RACompilerException("Cannot parse assignment.\n\nThere's something wrong with the structure of the assignment, which should be like <variable> := <value>.", meaningfulCodeSnippet, errorLine);
    }

    if (!RACompiler.register.nameExists(var)) {
      throw new RACompilerException("Cannot parse assignment.\n\nAssigning a value to the variable ["+var+"] is impossible, because the variable does not exist. Remember to always declare a variable!", in, errorLine);
    }
    if ((RACompiler.inregister != null) && (RACompiler.inregister.nameExists(var))) {
      throw new RACompilerException("Cannot parse assignment.\n\nAssigning a value to the variable ["+var+"] is impossible, because the variable is defined under INPUT and is therefore read-only.", in, errorLine);
    }

    RAAssignable valueType = RACompiler.parseAssignable(rest, RACompiler.register.get(var), false);
    RACompiler.outdentDebug();
    return new RAAssignment(var, valueType, RACompiler.register);
  }

  /**
   * Compiles a value for a slot of datatype type. A declared name whose type code equals type's
   * becomes a pointer of that kind, so the value is read from the register when the statement
   * runs. Any other text is compiled as a literal or expression of that datatype. In this class
   * nofail is true only for PRINT. A null result, from a type code outside the four handled,
   * raises the internal error.
   */
  private static RAAssignable parseAssignable(String in, RADataType type, boolean nofail) throws RAException {
    in = in.trim();
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);

    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseAssignable ["+in+"]");
    }
    RACompiler.indentDebug();

    int type_;
    type_ = type.getType();

    RAAssignable retval = null;
    // A bare variable whose type code matches becomes a pointer, read when the statement runs.
    // nofail true skips the OUTPUT-variable check.
    if (RACompiler.register.nameExists(in) && type_ == RACompiler.register.get(in).getType()) {
      if (RACompiler.outregister != null && RACompiler.outregister.nameExists(in) && !nofail) {
        throw new RACompilerException("The variable "+in+" cannot be used in expressions because it is an OUTPUT variable. These can only be used to assign values to, not to read values from.", meaningfulCodeSnippet, errorLine);
      }
      // The indent is undone before the early return, since the outdent after the type branches is
      // skipped.
      RACompiler.outdentDebug();
      switch (type_) {
        case RADataType.RA_REAL:
          return new RARealPointer(in, RACompiler.register);
        case RADataType.RA_STRING:
          return new RAStringPointer(in, RACompiler.register);
        case RADataType.RA_TYPE:
          return new RATypePointer(in, RACompiler.register);
        case RADataType.RA_LIST:
          return new RAListPointer(in, RACompiler.register);
      }
    }
    if (type_ == RADataType.RA_REAL) {
      retval = RACompiler.parseMathObject(in);
    }
    else if (type_ == RADataType.RA_STRING) {
      retval = (RAAssignable) RACompiler.parseString(in);
    }
    else if (type_ == RADataType.RA_TYPE) {
      retval = RACompiler.parseTypeValues((RAType) type, in);
    }
    else if (type_ == RADataType.RA_LIST) {
      retval = RACompiler.parseListValues((RAList) type, in);
    }
    RACompiler.outdentDebug();

    if (retval == null) {
      throw new RACompilerException("The datatype was not recognised. This is a serious error which can only be caused by a bug in the program. Please report the occurence of this bug.", meaningfulCodeSnippet, errorLine);
    }
    return retval;

  }

  /**
   * Compiles a single real literal. RANDOM is compiled as an expression over an RARandomReal
   * rather than as a fixed number. Anything else must satisfy Double.parseDouble, which also
   * accepts signs and exponents such as -2 or 1e3. A failure throws RACompilerException, which
   * parseMathObject catches to try an expression instead.
   */
  private static RAMathObject parseRealValue(String in) throws RAException {
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseRealValue ["+in+"]");
    }
    in = in.trim();
    meaningfulCodeSnippet = in;
    double d;

    if (in.equals("RANDOM")) {
      RACompiler.outdentDebug();
      // random value times one
      return new RAMathExpression(new RARandomReal(), new RAReal(1.0), RAMathExpression.MULTIPLY);
    }

    try {
      d = Double.parseDouble(in);
    }
    catch (NumberFormatException nfe) {
      throw new RACompilerException("Cannot parse real value.\n\nA real value must always be a real number!", meaningfulCodeSnippet, errorLine);
    }

    return new RAReal(d);
  }

  /**
   * Compiles a string value. A declared STRING variable becomes a pointer that is read when the
   * statement runs; any other text becomes a literal exactly as written, so home base yields the
   * text home base. Reading an OUTPUT STRING variable this way is rejected once outregister
   * exists.
   */
  private static RAAllowedEverywhere parseString(String in) throws RAException {
    in = in.trim();
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseStringValue ["+in+"]");
    }
    if (RACompiler.register.nameExists(in) && RACompiler.register.get(in) instanceof RAString) {
      if (RACompiler.outregister != null && RACompiler.outregister.nameExists(in)) {
        throw new RACompilerException("The variable "+in+" cannot be used in expressions because it is an OUTPUT variable. These can only be used to assign values to, not to read values from.", meaningfulCodeSnippet, errorLine);
      }
      return new RAStringPointer(in, RACompiler.register);
    }
    else {
      return new RAString(in);
    }
  }

  /**
   * Compiles a condition. Text that contains && or || or starts with ! is a logical expression,
   * and a bare declared name becomes an RANilCondition over a pointer of the name's kind. Anything
   * else is a comparison, with one pair of enclosing brackets removed first, so (a>1) is read as
   * a>1.
   */
  private static RALogObject parseLogObject(String in) throws RAException {
    in = in.trim();
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseLogObject ["+in+"]");
    }
    RACompiler.indentDebug();
    RALogObject newbie = null;
    if (RAStringTool.contains("&&", in) ||
        RAStringTool.contains("||", in) ||
        in.startsWith("!")) {
      newbie = RACompiler.parseLogExpression(in);
    }
    else if (RACompiler.register.nameExists(in)) {
      if (RACompiler.outregister != null && RACompiler.outregister.nameExists(in)) {
        throw new RACompilerException("The variable "+in+" cannot be used in expressions because it is an OUTPUT variable. These can only be used to assign values to, not to read values from.", meaningfulCodeSnippet, errorLine);
      }
      RAPointer pntr;
      // STRING is handled by the default branch.
      switch (RACompiler.register.get(in).getType()) {
        case RADataType.RA_REAL:
          pntr = new RARealPointer(in, RACompiler.register);
          break;
        case RADataType.RA_TYPE:
          pntr = new RATypePointer(in, RACompiler.register);
          break;
        case RADataType.RA_LIST:
          pntr = new RAListPointer(in, RACompiler.register);
          break;
        default:
          pntr = new RAStringPointer(in, RACompiler.register);
          break;
      }
      newbie = new RANilCondition(pntr);
    }
    else {
      String snippet = in;
      if (snippet.startsWith("(") && snippet.endsWith(")")) {
        snippet = snippet.substring(1, snippet.length()-1);
      }
      newbie = RACompiler.parseCompareObject(snippet);
    }
    RACompiler.outdentDebug();
    return newbie;
  }

  /**
   * Compiles && and || chains and ! after removing all spaces. A leading ! negates everything
   * after it: !a>1&&b>2 is NOT applied to a>1&&b>2. A bracketed first operand is taken whole, with
   * the operator expected right after its closing bracket. Otherwise the split is at the first &&
   * or ||, so a&&b||c is a AND (b OR c), and neither operator binds tighter. Both operands are
   * compiled again by parseLogObject.
   */
  private static RALogExpression parseLogExpression(String in) throws RAException {
    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);
    in = RAStringTool.removeSpaces(in);

    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseLogObject ["+in+"]");
    }
    RACompiler.indentDebug();

    RALogExpression retval;
    if (in.startsWith("!")) {
      retval = new RALogExpression(RACompiler.parseLogObject(in.substring(1).trim()), null, RALogExpression.NOT);
    }
    else {
      String left="", right="", binop="";
      if (in.startsWith("(")) {
        try {
          // Example (a>1)&&b<2: left is a>1, three characters long, so the operator is read from
          // index 5 to 7, past both brackets, giving &&, and right is b<2.
          left = RACompiler.stringTillClosed("(", ")", in).trim();
          binop = in.substring(left.length()+2, left.length()+4).trim();
          right = in.substring(left.length()+4).trim();
        }
        catch (StringIndexOutOfBoundsException sioobe) {
          throw new RACompilerException("Cannot parse logical expression.\n\nThere seems to be a structural error in it.", RACompiler.meaningfulCodeSnippet, errorLine);
        }
      }
      else {
         boolean found = false;
         for (int i = 0; i < in.length()-1 && !found; i++) {
           if (in.substring(i,i+2).equals("&&") || in.substring(i,i+2).equals("||")) {
             try {
               left = in.substring(0,i).trim();
               binop = in.substring(i,i+2).trim();
               right = in.substring(i+2).trim();
               found = true;
             }
             catch (StringIndexOutOfBoundsException sioobe) {
               throw new RACompilerException("Cannot parse logical expression.\n\nThere seems to be a structural error in it.", RACompiler.meaningfulCodeSnippet, errorLine);
             }
           }
         }
      }
      int binop_ = -1;
      if (binop.equals("&&")) {
        binop_ = RALogExpression.AND;
      }
      else if (binop.equals("||")) {
        binop_ = RALogExpression.OR;
      }
      else {
        // Anything else in the operator position, an empty operator included, is an error.
        throw new RACompilerException("Cannot parse logical expression.\n\nLogical operator or term expected.", RACompiler.meaningfulCodeSnippet, errorLine);
      }
      RALogObject roeleft = RACompiler.parseLogObject(left);
      RALogObject roeright = RACompiler.parseLogObject(right);
      retval = new RALogExpression(roeleft, roeright, binop_);
    }
    RACompiler.outdentDebug();
    return retval;
  }

  /**
   * Compiles a comparison, split at the first =, < or > in the text. If that character and the
   * next one form =>, >=, =<, <= or <>, both are the operator; otherwise the single character is.
   * Example: counter > 10 splits at the >, whose next character is a space, so the operator is >
   * and the sides are counter and 10. An operator as the very last character fails the
   * two-character check and is reported as a structural error. The result is always an
   * RACompareObject2.
   */
  private static RACompareObject parseCompareObject(String in) throws RAException {
    in = in.trim();

    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);

    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseCompareObject ["+in+"]");
    }
    RACompiler.indentDebug();
    String left="", right="", binop="";

    boolean found = false;
    for (int i = 0; i < in.length() && !found; i++) {
      String ss = in.substring(i, i+1).trim();
      if (ss.equals("=") || ss.equals("<") || ss.equals(">")) {
        found = true;
        try {
          left = in.substring(0,i).trim();
          if (in.substring(i, i+2).equals("=>") ||
              in.substring(i, i+2).equals(">=") ||
              in.substring(i, i+2).equals("=<") ||
              in.substring(i, i+2).equals("<=") ||
              in.substring(i, i+2).equals("<>")) {
            binop = in.substring(i,i+2).trim();
            right = in.substring(i+2).trim();
          }
          else {
            binop = in.substring(i,i+1).trim();
            right = in.substring(i+1).trim();
          }
        }
        catch (StringIndexOutOfBoundsException sioobe) {
          throw new RACompilerException("Cannot parse compare operation.\n\nThere seems to be a structural error in it.", meaningfulCodeSnippet, errorLine);
        }
      }
    }

    if (!found) {
      throw new RACompilerException("Cannot parse compare operation.\n\nComparator or term expected.", in, errorLine);
    }

    int binop_ = -1;
    RAEqualityComparable e_left=null, e_right=null;
    // Only '=' allows non-numeric sides.
    if (binop.equals("=")) {
      binop_ = RACompareObject.EQUALS;
      // On the left of =, text that is neither a variable nor a math object is an error; on the
      // right it falls back to a string literal, so name = bob compares name with the text bob.
      e_left = RACompiler.parseEqualityComparable(left, true);
      e_right = RACompiler.parseEqualityComparable(right, false);
    }
    else {
      // Ordering operators, <> included, need both sides to be variables or math objects.
      e_left = RACompiler.parseFullComparable(left);
      e_right = RACompiler.parseFullComparable(right);
      if (binop.equals("<")) {
        binop_ = RACompareObject.SMALLER;
      }
      else if (binop.equals(">")) {
        binop_ = RACompareObject.LARGER;
      }
      else if (binop.equals("<=") ||
               binop.equals("=<")) {
        binop_ = RACompareObject.SMALLER_EQUALS;
      }
      else if (binop.equals("=>") ||
               binop.equals(">=")) {
        binop_ = RACompareObject.LARGER_EQUALS;
      }
      else if (binop.equals("<>")) {
        binop_ = RACompareObject2.NOT_EQUALS;
      }
    }

    RACompiler.outdentDebug();
    return new RACompareObject2(e_left, e_right, binop_);
  }

  /**
   * Compiles one side of an = comparison. A declared name becomes a pointer of its kind, and other
   * text becomes a math object. If that fails, the right side becomes a string, while on the left
   * side it is an error.
   */
  private static RAEqualityComparable parseEqualityComparable(String in, boolean leftside) throws RAException {
    in = in.trim();

    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);

    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseEqualityComparable"+" ["+in+"]");
    }
    RACompiler.indentDebug();
    RAEqualityComparable returnValue = null;
    if (RACompiler.register.nameExists(in)) {
      if (RACompiler.outregister != null && RACompiler.outregister.nameExists(in)) {
        throw new RACompilerException("The variable "+in+" cannot be used in expressions because it is an OUTPUT variable. These can only be used to assign values to, not to read values from.", meaningfulCodeSnippet, errorLine);
      }
      RAEqualityComparable pntr = null;
      switch (RACompiler.register.get(in).getType()) {
        case RADataType.RA_REAL:
          pntr = new RARealPointer(in, RACompiler.register);
          break;
        case RADataType.RA_STRING:
          pntr = new RAStringPointer(in, RACompiler.register);
          break;
        case RADataType.RA_TYPE:
          pntr = new RATypePointer(in, RACompiler.register);
          break;
        case RADataType.RA_LIST:
          pntr = new RAListPointer(in, RACompiler.register);
          break;
      }
      if (pntr == null) {
        throw new RACompilerException("Datatype not recognised and unable to make pointer.\n\nThis error should not occur unless there is a serious bug in the program. Please report any occurrences of this error.", meaningfulCodeSnippet, errorLine);
      }
      returnValue = pntr;
    }
    else {
      try {
        returnValue = RACompiler.parseMathObject(in);
      }
      catch (RACompilerException exc) {
        if (leftside) {
          throw new RACompilerException("Cannot parse equality compare operation.\n\nThe string you specified before the = appears to be invalid.", in, errorLine);
        }
        returnValue = (RAEqualityComparable) RACompiler.parseString(in);
      }
    }
    RACompiler.outdentDebug();

    return returnValue;
  }

  /**
   * Compiles one side of an ordering comparison. Any declared name becomes an RARealPointer. Other
   * text must compile as a math object; a failure is reported as a comparison of unsupported
   * objects.
   */
  private static RAFullComparable parseFullComparable(String in) throws RAException {
    in = in.trim();

    meaningfulCodeSnippet = in;
    errorLine = findLineNumber(in);

    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseFullComparable"+" ["+in+"]");
    }
    RACompiler.indentDebug();
    RAMathObject returnValue = null;
    if (RACompiler.register.nameExists(in)) {
      if (RACompiler.outregister != null && RACompiler.outregister.nameExists(in)) {
        throw new RACompilerException("The variable "+in+" cannot be used in expressions because it is an OUTPUT variable. These can only be used to assign values to, not to read values from.", meaningfulCodeSnippet, errorLine);
      }
      returnValue = new RARealPointer(in, RACompiler.register);
    }
    else {
      try {
        returnValue = RACompiler.parseMathObject(in);
      }
      catch (RACompilerException exc) {
        throw new RACompilerException("Cannot parse unequality compare operation.\n\nYou are trying to compare on more than just equality on two objects that don't support this.", meaningfulCodeSnippet, errorLine);
      }
    }
    RACompiler.outdentDebug();

    return returnValue;
  }

  /**
   * Compiles a numeric value. A declared REAL variable becomes a pointer, a literal goes through
   * parseRealValue, and any text parseRealValue rejects is tried as an expression.
   * parseMathExpression calls back here for each operand, so the two recurse until every operand
   * is a variable or a number.
   */
  private static RAMathObject parseMathObject(String in) throws RAException {
    in = in.trim();
    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseMathObject"+" ["+in+"]");
    }
    RACompiler.indentDebug();

    RAMathObject retval;
    if (RACompiler.register.nameExists(in) && RACompiler.register.get(in) instanceof RAReal) {
      if (RACompiler.outregister != null && RACompiler.outregister.nameExists(in)) {
        throw new RACompilerException("The variable "+in+" cannot be used in expressions because it is an OUTPUT variable. These can only be used to assign values to, not to read values from.", meaningfulCodeSnippet, errorLine);
      }
      retval = new RARealPointer(in, RACompiler.register);
    }
    else {
      try {
        retval = RACompiler.parseRealValue(in);
      }
      catch (Exception e) {
        retval = RACompiler.parseMathExpression(in);
      }
    }
    RACompiler.outdentDebug();
    return retval;
  }

  /**
   * Compiles an arithmetic expression into a tree of RAMathExpression nodes after removing all
   * spaces.
   */
  private static RAMathObject parseMathExpression(String in) throws RAException {
    errorLine = findLineNumber(in);
    in = RAStringTool.removeSpaces(in);

    if (RADebuggerConstants.dumpCompilerInfo) {
      RADebugger.println(debugIndent+"parseMathExpression"+" ["+in+"]");
    }
    RACompiler.indentDebug();
    String left="", right="", op="";

    // A leading minus is a subtraction from zero, so it applies to the first term only.
    if (in.startsWith("-")) {
      in = "0"+in;
    }

    // Splits at the last + or - outside parentheses, else at the last * or /, else at the first
    // ^, so that + - and * / group to the left and * / bind before + -. A + or - right after
    // another operator is a sign. Both parts are parsed recursively. An expression that is one
    // group in parentheses stands for its contents.
    boolean foundop = false;
    boolean foundPlusMinus = false;
    // Example 2+3*4: the + at index 1 splits and sets foundPlusMinus, so the * at index 3 is
    // ignored and the parts are 2 and 3*4. In 2*-3 the - follows *, so it is a sign; the parts are
    // 2 and -3, which Double.parseDouble reads as -3.
    for (int i = 0; i < in.length(); i++) {
      String op_ = in.substring(i, i+1).trim();
      boolean split = false;
      // In (1+2)*3 the jump leaves i on the closing bracket, the loop's i++ moves past it, and the
      // * at index 5 is where the split happens.
      if (op_.equals("(")) {
        // the group is skipped, up to its closing ')'
        i += RACompiler.stringTillClosed("(", ")", in.substring(i)).length()+1;
      }
      else if ((op_.equals("+") || op_.equals("-")) && i > 0 && "+-*/^".indexOf(in.charAt(i-1)) == -1) {
        foundPlusMinus = true;
        split = true;
      }
      else if ((op_.equals("*") || op_.equals("/")) && !foundPlusMinus) {
        split = true;
      }
      else if (op_.equals("^") && !foundop) {
        split = true;
      }

      // Each later operator that qualifies overwrites left and right, which is how the last + or -
      // wins.
      if (split) {
        foundop = true;
        left = in.substring(0,i).trim();
        op = op_;
        right = in.substring(i+1).trim();
      }
    }
    if (!foundop) {
      // With no operator outside brackets, the text may be a single bracketed group: in (1+2) the
      // group 1+2 has three characters, and 3+2 equals the text length 5, so 1+2 is compiled on
      // its own. Anything else is an error.
      String group = in.startsWith("(") ? RACompiler.stringTillClosed("(", ")", in) : null;
      if (group != null && group.length()+2 == in.length()) {
        RAMathObject inner = RACompiler.parseMathObject(group);
        RACompiler.outdentDebug();
        return inner;
      }
      throw new RACompilerException("Cannot parse mathematical calculation.\n\nMathematical operator or term expected.", meaningfulCodeSnippet, errorLine);
    }

    RAMathObject l_obj = null;
    // An empty side is left null; a leading minus never produces one, since a zero has been put in
    // front of it.
    if (left.length() > 0) {
      l_obj = RACompiler.parseMathObject(left);
    }
    RAMathObject r_obj = null;
    if (right.length() > 0) {
      r_obj = RACompiler.parseMathObject(right);
    }

    int operator = RAMathExpression.ADD;
    if (op.equals("+")) {
      operator = RAMathExpression.ADD;
    }
    else if (op.equals("-")) {
      operator = RAMathExpression.SUBTRACT;
    }
    else if (op.equals("*")) {
      operator = RAMathExpression.MULTIPLY;
    }
    else if (op.equals("/")) {
      operator = RAMathExpression.DIVIDE;
    }
    else if (op.equals("^")) {
      operator = RAMathExpression.POWER;
    }
    else {
      throw new RACompilerException("Cannot parse mathematical calculation.\n\nMathematical operator ["+op+"] is not a valid one.", meaningfulCodeSnippet, errorLine);
    }

    RACompiler.outdentDebug();
    return new RAMathExpression(l_obj, r_obj, operator);
  }

  /**
   * Adds one tab to the prefix of trace lines; each parse method pairs it with outdentDebug.
   */
  private static void indentDebug() {
    debugIndent += "\t";
  }

  /**
   * Removes one tab; on an empty prefix substring throws, and the prefix just stays empty.
   */
  private static void outdentDebug() {
    try {
      debugIndent = debugIndent.substring(0, debugIndent.length()-1);
    }
    catch (Exception exc) {
      debugIndent = "";
    }
  }

  /**
   * Returns the text between the opening mark at the start of string and its matching closing
   * mark, counting nested pairs. openlev starts at -1, so the leading opening mark brings it to 0,
   * and a closing mark met at level 0 is the match. Both marks are compared over windows of the
   * same width, hence the equal-length rule. Example: open IF, close FI and IF a THEN IF b THEN x
   * FI; FI; y give " a THEN IF b THEN x FI; ". When no match is found, a closing-expected error is
   * raised with the line of the text.
   */
  private static String stringTillClosed(String open, String close, String string) throws RAException {
    if (open.length() != close.length()) {
      throw new RACompilerException("Internal compiler error: \nRequest for opening and closing marks of unequal length. Please report this error if it occurs.", string, errorLine);
    }

    int openlev = -1;
    for (int i=0; i <= string.length()-open.length(); i++) {
      String section = string.substring(i,i+open.length());
      if (section.equals(open)) {
        openlev++;
      }
      else if (section.equals(close)) {
        if (openlev == 0) {
          return string.substring(open.length(),i);
        }
        else {
          openlev--;
        }
      }
    }
    throw new RACompilerException("Closing ["+close+"] expected in the following code:", string, findLineNumber(string));
  }

  /**
   * Throws StringIndexOutOfBoundsException for blank text, so the callers' existing catch blocks
   * report empty parts with the same structural errors as missing separators.
   */
  private static void longerThanZero(String s) throws StringIndexOutOfBoundsException {
    if (s.trim().length() == 0) {
      throw new StringIndexOutOfBoundsException();
    }
  }

  private static int findLineNumber(String snippet) {
    int position = RACompiler.sourceCode.indexOf(snippet);
    if (position == -1) {
      return 0;
    }
    int outline = 1;
    String rest = RACompiler.sourceCode.substring(0, position)+" ";
    int nextLine = rest.indexOf("\n");
    while (nextLine != -1) {
      outline++;
      rest = rest.substring(nextLine+1);
      nextLine = rest.indexOf("\n");
    }

    return outline;
  }

}
