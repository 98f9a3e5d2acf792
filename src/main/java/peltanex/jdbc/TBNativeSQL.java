/*
 * Rewrites a JDBC SQL string into the database's native dialect. A SQLParser splits the statement
 * into tokens, scan copies them into nativeSQL, and each curly-brace escape sequence is replaced
 * by native text on the way. Date, time and timestamp literals are converted through TBDatetime,
 * and {fn ...} calls are split by hand into a name and arguments, then mapped to native
 * expressions. {oj ...} bodies and function arguments are converted by a nested instance that
 * shares the same escape character. The escape character is needed before scanning, because the
 * string pattern after each LIKE gets an escape clause appended. All work happens in the
 * constructor, which throws SQLException on an unsupported or malformed sequence; getNativeSQL
 * only returns the result.
 */
package peltanex.jdbc;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import peltanex.tbx.TBErrorConst;
import peltanex.tbx.TBException;
import peltanex.tbx.types.TBDatetime;

/**
 * Converts sql strings into native peltanex sql.
 * Substitutes JDBC escape sequences by peltanex native syntax.
 *
 * @see SQLParser
 * @see SQLParser#SQLParser(String)
 * @see SQLParser#getOriginalStatement()
 */
public class TBNativeSQL {

  // maps escape keywords and function names to their ids
  private static Hashtable keyWords = new Hashtable();

  static {
    keyWords.put("escape",    new Integer(TBNativeSQL.keyEscape)); // jdbc escape sequence
    keyWords.put("fn",        new Integer(TBNativeSQL.keyFn)); // jdbc escape sequence
    keyWords.put("d",         new Integer(TBNativeSQL.keyD)); // jdbc escape sequence
    keyWords.put("t",         new Integer(TBNativeSQL.keyT)); // jdbc escape sequence
    keyWords.put("ts",        new Integer(TBNativeSQL.keyTs)); // jdbc escape sequence
    keyWords.put("?",         new Integer(TBNativeSQL.keyPar)); // jdbc escape sequence
    keyWords.put("call",      new Integer(TBNativeSQL.keyCall)); // jdbc escape sequence
    keyWords.put("oj",        new Integer(TBNativeSQL.keyOj)); // jdbc escape sequence

    keyWords.put("concat",    new Integer(TBNativeSQL.fnConcat));
    keyWords.put("locate",    new Integer(TBNativeSQL.fnLocate));
    keyWords.put("substring", new Integer(TBNativeSQL.fnSubstring));
    keyWords.put("length",    new Integer(TBNativeSQL.fnLength));
    keyWords.put("ucase",     new Integer(TBNativeSQL.fnUcase));
    keyWords.put("lcase",     new Integer(TBNativeSQL.fnLcase));
    keyWords.put("ltrim",     new Integer(TBNativeSQL.fnLtrim));
    keyWords.put("rtrim",     new Integer(TBNativeSQL.fnRtrim));
    keyWords.put("replace",   new Integer(TBNativeSQL.fnReplace));
    keyWords.put("repeat",    new Integer(TBNativeSQL.fnRepeat));
    keyWords.put("space",     new Integer(TBNativeSQL.fnSpace));
    keyWords.put("right",     new Integer(TBNativeSQL.fnRight));
    keyWords.put("left",      new Integer(TBNativeSQL.fnLeft));
    keyWords.put("insert",    new Integer(TBNativeSQL.fnInsert));

    keyWords.put("now",       new Integer(TBNativeSQL.fnNow));
    keyWords.put("dayofmonth",new Integer(TBNativeSQL.fnDayofmonth));
    keyWords.put("hour",      new Integer(TBNativeSQL.fnHour));
    keyWords.put("minute",    new Integer(TBNativeSQL.fnMinute));
    keyWords.put("month",     new Integer(TBNativeSQL.fnMonth));
    keyWords.put("second",    new Integer(TBNativeSQL.fnSecond));
    keyWords.put("year",      new Integer(TBNativeSQL.fnYear));
    keyWords.put("dayofweek", new Integer(TBNativeSQL.fnDayofweek));
    keyWords.put("dayname",   new Integer(TBNativeSQL.fnDayname));
    keyWords.put("monthname", new Integer(TBNativeSQL.fnMonthname));
    keyWords.put("quarter",   new Integer(TBNativeSQL.fnQuarter));
    keyWords.put("curdate",   new Integer(TBNativeSQL.fnCurdate));
    keyWords.put("curtime",   new Integer(TBNativeSQL.fnCurtime));
    keyWords.put("timestampadd",  new Integer(TBNativeSQL.fnTimestampadd));
    keyWords.put("timestampdiff", new Integer(TBNativeSQL.fnTimestampdiff));

    keyWords.put("ifnull",    new Integer(TBNativeSQL.fnIfnull));
    keyWords.put("user",      new Integer(TBNativeSQL.fnUser));

    keyWords.put("convert",   new Integer(TBNativeSQL.fnConvert));
  }

  /**
   * Ids for escape keywords; evaluateEscapeSequence switches on these.
   */
  private static final int keyEscape  = 1;
  private static final int keyFn      = 2;
  private static final int keyD       = 3;
  private static final int keyT       = 4;
  private static final int keyTs      = 5;
  private static final int keyPar     = 6;
  private static final int keyCall    = 7;
  private static final int keyOj      = 8;

  /**
   * Ids for string functions; convertFunction switches on these and on the groups below.
   */
  private static final int fnConcat    = 100;
  private static final int fnLocate    = 101;
  private static final int fnSubstring = 102;
  private static final int fnLength    = 103;
  private static final int fnUcase     = 104;
  private static final int fnLcase     = 105;
  private static final int fnLtrim     = 106;
  private static final int fnRtrim     = 107;
  private static final int fnReplace   = 108;
  private static final int fnRepeat    = 109;
  private static final int fnSpace     = 110;
  private static final int fnRight     = 111;
  private static final int fnLeft      = 112;
  private static final int fnInsert    = 113;
  
  private static final int fnNow        = 200;
  private static final int fnDayofmonth = 201;
  private static final int fnHour       = 202;
  private static final int fnMinute     = 203;
  private static final int fnMonth      = 204;
  private static final int fnSecond     = 205;
  private static final int fnYear       = 206;
  private static final int fnDayofweek  = 207;
  private static final int fnQuarter    = 208;
  private static final int fnMonthname  = 209;
  private static final int fnDayname    = 210;
  private static final int fnCurdate    = 211;
  private static final int fnCurtime    = 212;
  private static final int fnTimestampadd  = 213;
  private static final int fnTimestampdiff = 214;

  private static final int fnIfnull = 300;
  private static final int fnUser   = 301;

  private static final int fnConvert= 400;

  /**
   * A single backslash. It is the default when the statement ends in no {escape '...'} clause, and
   * getEscapeClause appends nothing for it.
   */
  private static final String standardEscapeCharacter = "\\";


  /**
   * The statement as given, kept for getEscapeCharacter and for the LIKE error message.
   */
  private String javaSQL;
  private String escapeCharacter;
  /**
   * Grows token by token in scan; this is the value getNativeSQL returns.
   */
  private String nativeSQL         = "";

  private Vector openingBrackets   = new Vector();
  private boolean inString         = false;
  private boolean inComment        = false;
  private int escapeBracketCount   = 0;

  private String currentBuffer     = "";
  private String lastToken         = "";




  /**
   * Returns -1 for unknown names. No id is -1, so an unknown name always reaches the default
   * branch of a switch.
   */
  private int keyVal(String keyName){
    Integer val = (Integer) keyWords.get(keyName);
    if (val == null)
      return (-1);
    else
      return (val.intValue());
  }



  /**
   *    Create a TBNativeSQL object.
   *    This constructor loads the appropriate escape character from the string
   *    and calls the scanner.
   *    @throws SQLException if the statement contains an invalid escape sequence.
   */
  public TBNativeSQL(SQLParser p) throws SQLException {
    // The escape character must be set before scan runs, because scan appends it to LIKE patterns.
    javaSQL = p.getOriginalStatement();
    escapeCharacter = getEscapeCharacter();
    scan(p);
  }



  /**
   *    Create a TBNativeSQL object.
   *    This constructor loads the appropriate escape character from the string
   *    and calls the scanner.
   *    @throws SQLException if the statement contains an invalid escape sequence.
   */
  public TBNativeSQL(String sql) throws SQLException {
    javaSQL = sql;
    escapeCharacter = getEscapeCharacter();
    // A fresh parser is built over the same text that was searched for an escape clause.
    scan(new SQLParser(sql));
  }



  /**
   *    Create a TBNativeSQL object.
   *    This constructor initializes the escape character and calls the scanner.
   *    @throws SQLException if the statement contains an invalid escape sequence.
   */
  public TBNativeSQL(String sql, String escapeChar) throws SQLException {
    // Used for nested conversions, so an inner fragment keeps the outer statement's escape
    // character instead of searching itself for one.
    javaSQL = sql;
    escapeCharacter = escapeChar;
    scan(new SQLParser(sql));
  }



  /**
   *    Returns the scanners output string.
   */
  public String getNativeSQL() {
    return nativeSQL;
  }







  private String evaluateEscapeSequence(String escape) throws SQLException {
    // The argument is the sequence without its braces, for example "d '2001-02-03'" or "fn
    // ucase(x)".
    String token = escape.trim();
    // Only a space character separates the keyword. Input such as "d'2001-02-03'" leaves the
    // keyword empty, which keyVal maps to -1, giving a parse error.
    int pos = token.indexOf(" "); // the whitespace delimiting keyword and data
    String keyword = "";
    String arg     = "";
    if( pos >= 0 ){
      keyword = token.substring(0, pos).toLowerCase();
      arg     = token.substring(pos + 1, token.length()).trim();
    }


    String substitute = "";
    switch (keyVal(keyword)){
      case keyFn:
              substitute = evaluateFunctionSequence(arg);
              break;
      case keyD:
      case keyT:
      case keyTs:{
            int length = arg.length();
            int type = 0;
            // The literal must be wrapped in single quotes; tv is the text between them. Because
            // token is trimmed, arg is never empty here.
            if (  (arg.substring(0, 1).equals("'")) 
               && (arg.substring(length-1, length).equals("'"))){
              String tv = arg.substring(1, length-1);
              if (keyVal(keyword) == keyD) type =  Types.DATE;
              if (keyVal(keyword) == keyT) type =  Types.TIME;
              if (keyVal(keyword) == keyTs) {
                 type =  Types.TIMESTAMP;
              }

              // Example: {ts '2001-02-03'} has no blank and contains '-', so it is converted as a
              // DATE; {ts '10:20:30'} is converted as a TIME.
              if (type == Types.TIMESTAMP && tv.trim().indexOf(' ') < 0){
                // a timestamp literal without a blank is taken as a date if it
                // contains '-', otherwise as a time.
                if (tv.indexOf('-') > 0) 
                   type = Types.DATE;
                else
                   type = Types.TIME;
              }
              try {
                 // Any failure to read the literal is reported as a parse error that quotes the
                 // whole sequence.
                 substitute = TBDatetime.getFromLiteral(tv, type).getTBLiteral();
              } catch (Exception e) {
                throw TBException.getTBException(TBErrorConst.JDBCSQL_PARSE_ERROR, new String[]{token});
              }
            }else{
              throw TBException.getTBException(TBErrorConst.JDBCSQL_PARSE_ERROR, new String[]{token});
            }
            break;
          }
      
      // Parameter-returning and procedure-call escapes are rejected outright.
      case keyPar:
      case keyCall:
              throw TBException.getTBException(TBErrorConst.JDBC_ESCAPESEQ_NOT_SUPPORTED, new String[]{token});
      
      // The outer-join body is re-scanned as SQL, so escapes nested inside it are converted too;
      // the braces themselves are dropped.
      case keyOj:   substitute = new TBNativeSQL(arg, escapeCharacter).getNativeSQL();
                    break;
      
      // The escape clause was already read by getEscapeCharacter, so here it only becomes blanks
      // in the output.
      case keyEscape: break; //nop
      default: 
          throw TBException.getTBException(TBErrorConst.JDBCSQL_PARSE_ERROR, new String[]{token});
    }
    
    // padded with blanks so the substitute is separated from neighbouring tokens
    return " " +  substitute + " ";
  }





  // we have to process this by hand because this is a jdbc escape format that can be arranged in different ways
  private String evaluateFunctionSequence(String fn_call) throws SQLException {
    // Splits a call such as concat('a', x) into fnName "concat" and params ["'a'", "x"]. It tracks
    // quotes, -- comments and bracket depth, so delimiters inside strings, comments or nested
    // calls are not treated as separators.
    int open_brackets = 0; // counts the open brackets to find the one closing the function call
    String name = "";      // string that accumulates when we do not know yet what is a fn name or parameter
    String fnName = "";    // name of the function we wil find out
    String last_token = "";
    Vector params = new Vector(); // parameters
    boolean inQuotes = false;
    boolean inLineComment = false;
    String orig = fn_call.trim();
    // Delimiters are returned as tokens, so quotes, brackets, dashes, newlines and commas can be
    // seen and are also kept in the accumulated text.
    StringTokenizer tk = new StringTokenizer(orig, "'()-\n,", true); 
    while (tk.hasMoreTokens()) {
      String t = tk.nextToken();

      if (!inLineComment && t.equals("'")){
        inQuotes = !inQuotes;
      }

      // Two consecutive '-' outside quotes start a line comment, which lasts until the next
      // newline token.
      if (!inLineComment && !inQuotes && t.equals("-") && last_token.equals("-") ){
        inLineComment = true;
      }

      if ( t.equals("\n") && inLineComment ){
        inLineComment = false;
      }

      //takte func(name(e) ... whatever ... )
      if (!inLineComment && !inQuotes && t.equals("(")){
        //if this is the opening of the fn call , take fn name
        if (open_brackets == 0) {
          // Text before the outermost '(' is the function name. It may carry blanks, which
          // convertFunction trims.
          fnName = name;
          name = "";
        }
        open_brackets ++;
      }
      if (!inLineComment && !inQuotes && t.equals(")")) {
        open_brackets--;
        if (open_brackets == 0){
          // The outermost ')' must end the text; for example "length(x) y" is rejected.
          if (tk.hasMoreTokens()) 
              throw TBException.getTBException(TBErrorConst.JDBCSQL_PARSE_ERROR, new String[]{orig});

          // name starts with the '(' or ',' that opened this argument, so the first character is
          // stripped. A blank last argument is not added: "now()" yields no parameters, and
          // "f(a,)" yields only "a".
          if (name.substring(1,name.length()).trim().length() > 0 ){
            int sz = params.size();
            params.setSize(sz+1);
            params.setElementAt(name.substring(1,name.length()).trim(),sz);
            name = "";
          }
        }
      }
      // Only commas at depth 1 separate arguments; commas in nested brackets stay in the argument
      // text. Unlike the last argument, a blank one here is still added.
      if (!inLineComment && !inQuotes && t.equals(",") && open_brackets == 1){
        int sz = params.size();
        params.setSize(sz+1);
        params.setElementAt(name.substring(1,name.length()).trim(),sz);
        name = "";
      }
      // The current token is appended after the checks, so a delimiter starts the next argument's
      // text and is stripped later by substring(1).
      name = name + t; // add and continue ..
      last_token = t;
    } // end while has more tokens


    convertParameters(params);
    return convertFunction(fnName, params);
  }





  /**
   * Each argument is scanned as standalone SQL, so escape sequences inside arguments are converted
   * before the argument is placed in the native expression.
   */
  private void convertParameters(Vector params) throws SQLException {
    for (int i = 0; i < params.size(); i++) {
       String p = (String) params.elementAt(i);

       // call standard parser to handle parameter.
       p = new TBNativeSQL(p, escapeCharacter).getNativeSQL();
       params.setElementAt(p, i);
    }
  }




  /**
   * The error carries the display name, the actual count and the expected count, in that order.
   */
  private void checkParameters(Vector params, int expected, String fn_name) throws SQLException {
    if (params.size() != expected)
      throw TBException.getTBException(TBErrorConst.JDBC_FUNCTION_PARAMETERS, new String[]{fn_name, 
                                                           Integer.toString(params.size()),
                                                           Integer.toString(expected)});
  }


  /**
   * Callers check the count first, so index is always within the vector.
   */
  private String getParameter(Vector v, int index){
    return (String) v.elementAt(index);
  }


  private String convertFunction(String functionName, Vector params) throws SQLException {
    // Lookup is case-insensitive and ignores blanks around the name.
    String fn = functionName.trim().toLowerCase();
    String substitute = "";
    switch (keyVal(fn)) {
      case fnConcat:    checkParameters(params, 2, "CONCAT");
                        // String concatenation is written with the + operator.
                        substitute = getParameter(params, 0) + " + " 
                                   + getParameter(params,1);
                        break;

      // With a start position, the search runs in the substring from that position, and start-1 is
      // added back to give an absolute position. E.g. locate('b','abcb',3): 'b' is at 2 in 'cb',
      // plus 2 gives 4. Not found stays 0.
      case fnLocate:{   String locateExpr = "";
                        // With a start position, the search runs in the substring from that
                        // position, and start-1 is added back to give an absolute position. For
                        // example, locate('b','abcb',3) finds 'b' at 2 in 'cb', plus 2 gives 4.
                        // Not found stays 0.
                        if (params.size() == 3) {
                          String pos = fnPosition(getParameter(params, 0),
                                       fnSubstring(getParameter(params, 1),
                                                   getParameter(params,2)));
                          // The position expression appears twice, once for the zero test and once
                          // for the sum.
                          locateExpr = "(CASE WHEN " + pos + " = 0 THEN 0 ELSE " + pos
                          + " + (("
                          + getParameter(params,2)
                          + ")-1) END)";
                        } else {
                          // Any count other than 3 must be 2, or a parameter error is thrown.
                          checkParameters(params, 2, "LOCATE");
                          locateExpr = fnPosition( getParameter(params,0), getParameter(params,1));
                        }
                        substitute = locateExpr;
                        break;
                      }

      case fnSubstring: checkParameters(params, 3, "SUBSTRING");
                        substitute = fnSubstring( getParameter(params,0),
                                                  getParameter(params,1),
                                                  getParameter(params,2));
                        break;

      case fnLength:    checkParameters(params, 1, "LENGTH");
                        substitute = fnSizeOf(getParameter(params,0));
                        break;

      case fnUcase:     checkParameters(params, 1, "UPPER");
                        substitute = fnUpper(getParameter(params,0));
                        break;

      case fnLcase:     checkParameters(params, 1, "LOWER");
                        substitute = fnLower(getParameter(params,0));
                        break;

      case fnLtrim:     checkParameters(params, 1, "LTRIM");
                        // false selects LEADING, true selects TRAILING in fnTrim.
                        substitute = fnTrim(getParameter(params,0), false);
                        break;

      case fnRtrim:     checkParameters(params, 1, "RTRIM");
                        substitute = fnTrim(getParameter(params,0), true);
                        break;

      case fnReplace:   checkParameters(params, 3, "REPLACE");
                        substitute = fnReplace(getParameter(params,0),
                                               getParameter(params,1),
                                               getParameter(params,2));
                        break;

      case fnRepeat:    checkParameters(params, 2, "REPEAT");
                        substitute = fnReplicate(getParameter(params,0),
                                                 getParameter(params,1));
                        break;

      case fnSpace:     checkParameters(params, 1, "SPACE");
                        // SPACE(n) becomes n repetitions of a single blank literal.
                        substitute = fnReplicate("' '",
                                                 getParameter(params,0));
                        break;

      case fnRight:     checkParameters(params, 2, "RIGHT");
                        // Takes the substring from length - n + 1 to the end. For example,
                        // right('abcde', 2) starts at 5 - 2 + 1 = 4 and gives 'de'.
                        substitute = fnSubstring(getParameter(params,0),
                                                 "("
                                                 + fnSizeOf(getParameter(params,0))
                                                 + ") - "
                                                 + getParameter(params,1)
                                                 + " + 1");
                        break;

      case fnLeft:      checkParameters(params, 2, "LEFT");
                        // LEFT(s, n) is the substring from position 1 for n characters.
                        substitute = fnSubstring( getParameter(params,0),
                                                  "1",
                                                  getParameter(params,1));
                        break;

      case fnInsert:    checkParameters(params, 4, "INSERT");
                        // The prefix before start, then the replacement, then the rest after start
                        // + len. For example, insert('abcdef', 2, 3, 'X') gives 'a' + 'X' + 'ef' =
                        // 'aXef'. Arguments are bracketed so expressions keep their meaning inside
                        // the arithmetic.
                        substitute = "("
                              + fnSubstring(getParameter(params,0),
                                            "1", 
                                            "(" 
                                            + getParameter(params,1) 
                                            + ")-1")
                              + ") + ("
                              + getParameter(params,3)
                              + ") + ("
                              + fnSubstring(getParameter(params,0),
                                          "("
                                          + getParameter(params,1)
                                          + ") + ("
                                          + getParameter(params,2)
                                          + ")")
                              + ")";
                        break;


      case fnNow:       checkParameters(params, 0, "NOW");
                        // NOW maps to the native current date-time value without a cast, unlike
                        // CURDATE and CURTIME.
                        substitute = fnCurrentdate();
                        break;

      case fnDayofmonth: checkParameters(params, 1, "DAYOFMONTH");
                         substitute = fnDDof(getParameter(params,0));
                         break;

      case fnHour:      checkParameters(params, 1, "HOUR");
                        substitute = fnHHof(getParameter(params,0));
                        break;

      case fnMinute:    checkParameters(params, 1, "MINUTE");
                        substitute = fnMIof(getParameter(params,0));
                        break;

      case fnMonth:     checkParameters(params, 1, "MONTH");
                        substitute = fnMOof(getParameter(params,0));
                        break;

      case fnSecond:    checkParameters(params, 1, "SECOND");
                        substitute = fnSSof(getParameter(params,0));
                        break;

      case fnYear:      checkParameters(params, 1, "YEAR");
                        substitute = fnYYof(getParameter(params,0));
                        break;


      case fnDayofweek: checkParameters(params, 1, "DAYOFWEEK");
                        // Adds 1 to the native weekday. fnDayname treats weekday 0 as Sunday, so
                        // this yields 1 for Sunday through 7 for Saturday.
                        substitute = fnSundayBasedWeekday(getParameter(params,0));
                        break;

      case fnQuarter:   checkParameters(params, 1, "QUARTER");
                        substitute = fnQuarter(getParameter(params,0));
                        break;

      case fnMonthname: checkParameters(params, 1, "MONTHNAME");
                        substitute = fnMonthname(getParameter(params,0));
                        break;

      case fnDayname:   checkParameters(params, 1, "DAYNAME");
                        substitute = fnDayname(getParameter(params,0));
                        break;

      case fnCurdate:   checkParameters(params, 0, "CURDATE");
                        substitute = fnCurdate();
                        break;

      case fnCurtime:   checkParameters(params, 0, "CURTIME");
                        substitute = fnCurtime();
                        break;

      case fnTimestampadd:  checkParameters(params, 3, "TIMESTAMPADD");
                            substitute = fnTimestampadd(getParameter(params,0),
                                                 getParameter(params,1),
                                                 getParameter(params,2), true);
                            break;

      case fnTimestampdiff:  checkParameters(params, 3, "TIMESTAMPDIFF");
                            substitute = fnTimestampdiff(getParameter(params,0),
                                                 getParameter(params,1),
                                                 getParameter(params,2));
                            break;


      case fnIfnull:       checkParameters(params, 2, "IFNULL");
                           // IFNULL(a, b) becomes the two-argument COALESCE.
                           substitute = fnCoalesce(getParameter(params, 0), 
                                                   getParameter(params, 1));
                           break;



      case fnUser:    checkParameters(params, 0, "USER");
                      // No parentheses are emitted; the bare USER keyword is the native
                      // expression.
                      substitute = "USER";
                      break;


      case fnConvert: checkParameters(params, 2, "CONVERT");
                      substitute = fnCast(getParameter(params, 0),
                                          getParameter(params, 1));
                      break;

      // Also reached for names that exist in the table but belong to the escape-keyword group.
      default:        throw TBException.getTBException(TBErrorConst.JDBC_INVALID_FUNCTION_NAME, new String[]{fn});

    }
    return " " + substitute + " ";
  }



  private void scan(SQLParser input) throws SQLException {
    // Each token is appended to nativeSQL in order. A token that is an escape sequence is first
    // replaced by its native text.
    boolean thelastTokenWasLIKE = false; // set by LIKE, cleared once the pattern has been passed
    
    while (input.hasMoreTokens()){
      int tokenType = input.getTokenType();
      String token = input.nextToken();
      // Detected only on word tokens, case-insensitively, so 'like' inside a string literal does
      // not count.
      if (tokenType == SQLParser.TK_WORD && token.equalsIgnoreCase("like")) {
        thelastTokenWasLIKE = true;
      }
      
      // escape sequence in curly braces
      if (tokenType == SQLParser.TK_ESCAPE ){
        // The braces are stripped before evaluation. tokenType still says TK_ESCAPE afterwards,
        // which the LIKE check below relies on.
        token = evaluateEscapeSequence(token.substring(1,token.length()-1));
      }

      if ( thelastTokenWasLIKE ) {
        // The first string literal after LIKE is the pattern; the escape clause goes right after
        // it, and the flag is cleared so later strings are left alone.
        if (tokenType == SQLParser.TK_STRING ){
          // the pattern gets the escape clause appended
          token += " " + getEscapeClause() + " ";
          thelastTokenWasLIKE = false;
        } else {
          // Between LIKE and its pattern only blanks, the words sensitive or insensitive, or
          // another LIKE are accepted.
          if (  (tokenType == SQLParser.TK_BLANK) 
        		  ||  token.equalsIgnoreCase("sensitive") 
        		  || token.equalsIgnoreCase("insensitive") 
        		  || token.equalsIgnoreCase("like")) {
           // ignore                				
          } else {
          // Any other token after LIKE, such as a column name or an escape sequence, is rejected,
          // so a LIKE pattern must be a string literal.
          throw TBException.getTBException(TBErrorConst.JDBC_LIKE_NOT_ON_STRING_LITERAL, new String[]{javaSQL});
          }
        }
      }
      nativeSQL += token;
    }
  }




  /**
   * Returns nothing for the default backslash, otherwise an escape clause such as " escape '!' "
   * for a statement ending in {escape '!'}.
   */
  private String getEscapeClause() {

    if (escapeCharacter.equals(standardEscapeCharacter)) {
     return "";
    }
    return " escape '" + escapeCharacter + "' ";
  }





 private  String getEscapeCharacter() throws SQLException{
   // Only a brace clause at the very end of the trimmed statement can set the escape character; an
   // empty statement or one not ending in '}' keeps the default.
   String sql = javaSQL.trim();
   int length = sql.length();
   if (sql.length() == 0) return standardEscapeCharacter;
   if (! sql.substring(length-1, length).equals("}")) return standardEscapeCharacter;

   // Walks back from the character before the final '}' to the nearest '{', which is the last
   // opening brace in the statement.
   for (int i = length-2; i >=0; i--){
     if (sql.substring(i, i+1).equals("{")){
       String clause = sql.substring(i+1, length-1).trim();
       // A final brace clause that is not an escape clause, such as {fn now()}, leaves the default
       // in place.
       if (clause.length() < 6) return standardEscapeCharacter;
       if (!clause.substring(0, 6).toLowerCase().equals("escape")) return standardEscapeCharacter;
       clause = clause.substring(6, clause.length()).trim();
       // After the keyword, exactly a quoted single character must remain. For example, "'!'"
       // yields "!", while "'!!'" or "!" throws a parse error.
       if (  (clause.length() != 3)
          || (!clause.substring(0, 1).equals("'"))
          || (!clause.substring(2, 3).equals("'"))){
         throw TBException.getTBException(TBErrorConst.JDBCSQL_PARSE_ERROR, new String[]{"escape"});
       }
       return clause.substring(1, 2);
     }
   }
   return standardEscapeCharacter;
  }




 



  private static String fnPosition(String destination, String source) {
    return "POSITION (" + destination + " IN " + source + ")";
  }

  private static String fnSubstring(String source, String index) {
    return "SUBSTRING (" + source + " FROM " + index + ")";
  }

  private static String fnSubstring(String source, String index, String length) {
    return "SUBSTRING (" + source + " FROM " + index + " FOR " + length + ")";
  }

  private static String fnSizeOf(String expr) {
    return "SIZE OF (" + expr + ")";
  }

  private static String fnUpper(String expr) {
    return "UPPER (" + expr + ")";
  }

  private static String fnLower(String expr) {
    return "LOWER (" + expr + ")";
  }

  private static String fnTrim(String expr, boolean trailing) {
    return "TRIM ("
             + ( trailing ? "TRAILING" : "LEADING" )
             + " FROM "
             + expr + ")";
  }

  private static String fnReplace (String source, String destination, String value) {
    // The native form puts the searched text last: REPLACE (old BY new IN source).
    return "REPLACE ("+
          destination + " BY " + value+ " IN "+ source+")";
  }

  private static String fnReplicate (String source, String count) {
    return "REPEAT ("+
          source + ", " + count+")";
  }

  private static String fnCurrentdate() {
    return "CURRENTDATE";
  }

  private static String fnDDof(String expr) {
    return "DD OF (" + expr + ")";
  }

  private static String fnYYof(String expr) {
    return "YY OF (" + expr + ")";
  }

  private static String fnMOof(String expr) {
    return "MO OF (" + expr + ")";
  }

  private static String fnHHof(String expr) {
    return "HH OF (" + expr + ")";
  }

  private static String fnMIof(String expr) {
    return "MI OF (" + expr + ")";
  }

  private static String fnSSof(String expr) {
    return "SS OF (" + expr + ")";
  }

  private static String fnWeekday(String expr) {
    return "WEEKDAY OF (" + expr + ")";
  }
  
  private static String fnSundayBasedWeekday(String expr) {
    // Shifts the zero-based native weekday to the one-based JDBC numbering.
    return "((" + fnWeekday(expr) + ") + 1)";
  }

  private static String fnQuarter(String expr) {
    // Months 1-3 map to quarter 1, 4-6 to 2, 7-9 to 3, 10-12 to 4; for example, month 5 gives 2.
    // Any other value gives null.
    String t = "(" + fnMOof(expr) + ")";
    return "(CASE WHEN " + t + " between 1 and 3 THEN 1 "
                 + "WHEN " + t + " between 4 and 6 THEN 2 "
                 + "WHEN " + t + " between 7 and 9 THEN 3 "
                 + "WHEN " + t + " between 10 and 12 THEN 4 ELSE null END)";
  }

  private static String fnDayname(String expr) {
    // Weekday 0 is taken as Sunday through 6 as Saturday; any other value gives null.
    String t = "(" + fnWeekday(expr) + ")";
    return "(CASE " + t + 
                       " WHEN 0 THEN 'Sunday' " +
                       " WHEN 1 THEN 'Monday' " +
                       " WHEN 2 THEN 'Tuesday' " +
                       " WHEN 3 THEN 'Wednesday' " +
                       " WHEN 4 THEN 'Thursday' " +
                       " WHEN 5 THEN 'Friday' " +
                       " WHEN 6 THEN 'Saturday' " +
                       " ELSE null END)";
  }

  private static String fnMonthname(String expr) {
    String t = "(" + fnMOof(expr) + ")";
    return "(CASE " + t + 
                       " WHEN 1 THEN 'January' " +
                       " WHEN 2 THEN 'February' " +
                       " WHEN 3 THEN 'March' " +
                       " WHEN 4 THEN 'April' " +
                       " WHEN 5 THEN 'May' " +
                       " WHEN 6 THEN 'June' " +
                       " WHEN 7 THEN 'July' " +
                       " WHEN 8 THEN 'August' " +
                       " WHEN 9 THEN 'September' " +
                       " WHEN 10 THEN 'October' " +
                       " WHEN 11 THEN 'November' " +
                       " WHEN 12 THEN 'December' " +
                       " ELSE null END)";
  }

  private static String fnCurdate() {
    // Casts the current date-time to the year-to-day range, leaving only the date.
    return "(" + fnCurrentdate() + " CAST DATETIME [YY:DD])";
  }

  private static String fnCurtime() {
    // Casts the current date-time to the hour-to-second range, leaving only the time.
    return "(" + fnCurrentdate() + " CAST DATETIME [HH:SS])";
  }

  private String getTBDateQual(String jdbcClause) throws SQLException {
    // Matching ignores case and surrounding blanks. WEEK and QUARTER are not native units, so the
    // callers rewrite or compute them; any other name throws a parse error.
    String val = jdbcClause.toUpperCase().trim();
    if (val.equals("SQL_TSI_FRAC_SECOND")){
      return "MS";
    }
    if (val.equals("SQL_TSI_SECOND")){
      return "SS";
    }
    if (val.equals("SQL_TSI_MINUTE")){
      return "MI";
    }
    if (val.equals("SQL_TSI_HOUR")){
      return "HH";
    }
    if (val.equals("SQL_TSI_DAY")){
      return "DD";
    }
    if (val.equals("SQL_TSI_WEEK")){
      return "WEEK"; // converted to days in fnTimestampadd
    }
    if (val.equals("SQL_TSI_MONTH")){
      return "MO";
    }
    if (val.equals("SQL_TSI_QUARTER")){
      return "QUARTER"; // converted to months in fnTimestampadd
    }
    if (val.equals("SQL_TSI_YEAR")){
      return "YY";
    }
    throw TBException.getTBException(TBErrorConst.JDBCSQL_PARSE_ERROR, new String[]{val});
  }

  private String fnTimestampadd(String jdbcClause, String amount, String expr, boolean posi) throws SQLException {
    String qual = getTBDateQual(jdbcClause);
    if (qual.equals("WEEK")) {
      qual = "DD";
      // The amount is bracketed before scaling, so an amount of 1+1 becomes (1+1)*7 = 14 days
      // rather than 1+7.
      amount = "(" + amount + ")*7";
    }
    if (qual.equals("QUARTER")) {
      qual = "MO";
      amount = "(" + amount + ")*3";
    }
    String timespan = "TIMESPAN [" + qual + "] (" + amount + ")";
    // The base expression is bracketed so the interval applies to it as a whole. For example,
    // SQL_TSI_HOUR with amount 2 on ts gives ((ts) + TIMESPAN [HH] (2)).
    return "((" + expr + ")" + ( posi ? " + " : " - " )  + timespan + ")";
  }

  /**
   * Counts the intervals from ts1 to ts2, negative when ts2 is earlier. Days and smaller units
   * count whole intervals of the span ts2 - ts1 (milliseconds from its seconds and fraction);
   * months, quarters and years count the calendar boundaries between the two.
   */
  private String fnTimestampdiff(String jdbcClause, String ts1, String ts2) throws SQLException {
    String qual = getTBDateQual(jdbcClause);
    // Both operands are bracketed so expression arguments subtract as units.
    String span = "((" + ts2 + ") - (" + ts1 + "))";
    String years = "(" + fnYYof(ts2) + " - " + fnYYof(ts1) + ")";
    if (qual.equals("YY"))
      return years;
    if (qual.equals("MO"))
      return "(" + years + " * 12 + " + fnMOof(ts2) + " - " + fnMOof(ts1) + ")";
    if (qual.equals("QUARTER"))
      return "(" + years + " * 4 + (" + fnMOof(ts2) + " - 1) / 3 - (" + fnMOof(ts1) + " - 1) / 3)";
    if (qual.equals("WEEK"))
      return "(" + fnDDof(span + " CAST TIMESPAN [DD]") + " / 7)";
    if (qual.equals("MS")) {
      String s = span + " CAST TIMESPAN [SS:MS]";
      // Milliseconds combine the seconds and fraction of the span; a span of 2.5 seconds gives 2 *
      // 1000 + 500 = 2500.
      return "(" + fnSSof(s) + " * 1000 + MS OF (" + s + "))";
    }
    // Remaining units (DD, HH, MI, SS) cast the span to that unit and read it back; for example,
    // SQL_TSI_HOUR gives HH OF (span CAST TIMESPAN [HH]).
    return qual + " OF (" + span + " CAST TIMESPAN [" + qual + "])";
  }

  
  private String fnCoalesce(String expr1, String expr2) {
    return "COALESCE(" + expr1 + ", " + expr2 + ")";
  }

  
  private String fnCast(String expr, String jdbcdatatype) throws SQLException {
    // The JDBC type name is mapped to a java.sql type and then to a native type entry. A name with
    // no native mapping throws an invalid-type error instead of emitting a cast.
    TBTypeMapEntry tbType = TBTypeProperties.mapToTB(TBTypeProperties.getSQLType(jdbcdatatype));
    if (tbType == null)
       throw TBException.getTBException(TBErrorConst.JDBC_INVALID_JDBC_TYPE, new String[]{jdbcdatatype});
    return  "CAST (" + expr + " AS " + tbType.getTBTypeInfo().getFullTypeDesc() + ")";
  }
}
