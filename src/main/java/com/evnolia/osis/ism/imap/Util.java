/*
 * Text helpers for an IMAP client: checking reply lines, padding to a fixed width, reading a
 * console line, and a recursive parser for IMAP tokens. parseString reads one atom, quoted string,
 * literal or parenthesised list, and buildList calls it repeatedly for list members, so the two
 * recurse into each other for nested lists. Every parse result is a two-element Vector pairing the
 * value with the index where parsing stopped. removeParsingData strips those indexes to leave
 * plain strings and nested Vectors.
 */
package com.evnolia.osis.ism.imap;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class Util {
	static final boolean debugParser = false;

	public static boolean lookingAt(String toLookAt, String lookFor) {
		// True when toLookAt begins with lookFor; a shorter toLookAt gives false rather than an
		// exception.
		return toLookAt.regionMatches(0, lookFor, 0, lookFor.length());
	}

	public static boolean replyToken(Vector vec, String lookFor) {
		// Only the last response line is checked: its first token is skipped and the second is
		// compared, so "A1 OK done" matches "OK". An empty vector, or a line with fewer than two
		// tokens, throws.
		String lastOne = (String) vec.elementAt(vec.size() - 1);
		StringTokenizer tok = new StringTokenizer(lastOne);
		tok.nextToken();//tag
		return tok.nextToken().equals(lookFor);
	}

	public static Vector parseStringList(String s) {
		Vector ret = new Vector();
		// A lone "(" means no entries; otherwise the first two characters are dropped and the rest
		// is split on whitespace, so "* a b" gives [a, b].
		if (s.equals("(")) {
			return ret;
		}
		else s = s.substring(2); //chop off "* "
		StringTokenizer tok = new StringTokenizer(s);
		while (tok.hasMoreTokens()) {
			ret.addElement(tok.nextToken());
		}
		return ret;
	}

	// A mailbox name as an IMAP quoted string, so that it may hold spaces
	static String quoteString(String s) {
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again: a"b becomes "a\"b".
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static boolean stringInVector(Vector vec, String lookFor) {
		for (int i = 0; i < vec.size(); i++) {
			if (((String) (vec.elementAt(i))).equals(lookFor)) return true;
		}
		return false;
	}

	/**
	 * Cuts or right-pads with spaces to exactly width characters: ("ab", 4) gives "ab  " and
	 * ("abcdef", 4) gives "abcd".
	 */
	public static String makeWidth(String source, int width) {
		String ret;
		if (width == source.length()) return source;
		else
			if (source.length() > width) {
				return source.substring(0, width);
			}
			else {
				int diff = width - source.length();
				byte[] spaces = new byte[diff];
				for (int i = 0; i < diff; i++) spaces[i] = 32;
				String sp = new String(spaces, 0);
				ret = source + sp;
				return ret;
			}
	}

	/**
	 * Gives the index of the first non-space at or after strt, or -1 when only spaces remain or
	 * strt is at or past the end; only ' ' counts as space.
	 */
	static int findNonSpace(String sourceString, int strt) {
		int loc = strt;
		boolean notFound = false;
		while (loc < sourceString.length() && notFound == false) {
			if (sourceString.charAt(loc) == ' ') loc++;
			else notFound = true;
		}
		if (loc >= sourceString.length()) return -1;
		return loc;
	}

	// Pairs a parsed object with the position parsing stopped at; the comment is a trace label
	static Vector formVector(Object inObject, int upTo, String comment) {
		Vector ret = new Vector(2);
		ret.addElement(inObject);
		ret.addElement(new Integer(upTo));
		return ret;
	}

	/**
	 * Returns [value, next index]. A null value marks the end of a list: at end of input the index
	 * stays at strt, and at ')' it moves just past it. buildList relies on this null to stop.
	 */
	public static Vector parseString(String inString, int strt) throws InternalErr {
		int closePos = -1;
		int stopPos = -1;
		boolean foundStop = false;
		int tokenStart;
		if ((tokenStart = findNonSpace(inString,strt)) == -1) return formVector(null, strt,"BAILING OUT WITH EOS");
		if (inString.charAt(tokenStart) == ')') return formVector(null, tokenStart + 1,
				"BAILING OUT WITH RIGHT PAREN");
		if (inString.charAt(tokenStart) == '(') return buildList(inString,tokenStart);
		if (inString.charAt(tokenStart) == '"') {
			// a quote or backslash inside is escaped with a backslash
			closePos = tokenStart + 1;
			// A backslash skips the character after it, so an escaped quote does not end the
			// string; the regex then drops each escape, so the content a\"b yields a"b.
			while (closePos < inString.length() && inString.charAt(closePos) != '"')
				closePos += (inString.charAt(closePos) == '\\') ? 2 : 1;
			if (closePos >= inString.length()) throw new InternalErr("Unable to find closing quote for quoted string");
			return formVector(inString.substring(tokenStart + 1, closePos).replaceAll("\\\\(.)", "$1"), closePos + 1,
					"FORMED QUOTED STRING" + inString.substring(tokenStart + 1, closePos))
				;
		}
		if (inString.charAt(tokenStart) == '{') {
			// A literal {n} takes the n characters right after '}': for "{5}hello" the value is
			// "hello" and the next index is 8.
			closePos = inString.indexOf("}",tokenStart + 1);
			if (closePos == -1) throw new InternalErr("Unable to locate match to a left curly brace during a parse")
				;
			String justTheNumber = inString.substring(tokenStart + 1, closePos);
			int numberRet;
			try {
				numberRet = Integer.valueOf(justTheNumber, 10).intValue();
			}
			catch (NumberFormatException e) {
				throw new InternalErr("Unable to find a number for the size of a string literal");
			}
			return formVector(inString.substring(closePos + 1, closePos + numberRet + 1), closePos + numberRet
					+ 1,
					"FORMED LITERAL STRING: " + inString.substring(closePos + 1, closePos + 1 + numberRet))
				;
		}
		// An atom ends at the first space or parenthesis and leaves it unconsumed, so a ')' can
		// end the enclosing list on the next call: "abc)" from 0 gives ["abc", 3].
		for (int i = tokenStart + 1; i < inString.length() && foundStop == false; i++) {
			if (inString.charAt(i) == ' ' || inString.charAt(i) == ')' || inString.charAt(i) == '(') {
				foundStop = true;
				stopPos = i;
			}
		}
		if (foundStop == false) {
			return formVector(inString.substring(tokenStart), closePos + 1,
					"FORMED SIMPLE STRING " + inString.substring(tokenStart));
		}
		return formVector(inString.substring(tokenStart, stopPos), stopPos, "FORMED SIMPLE STRING " + inString.substring(tokenStart, stopPos));
	}

	/**
	 * Each member stays a [value, index] pair. For "(a b)" from 0 the members are a and b, and the
	 * returned index is 5, past the ')'.
	 */
	public static Vector buildList(String inString, int leftParenLoc) throws InternalErr {
		int rightParen = -1;
		boolean stillBuilding = true;
		Vector builder = new Vector(10,10);
		int loc = findNonSpace(inString,leftParenLoc + 1);
		while (stillBuilding == true) {
			Vector recVector = parseString(inString,loc);
			if (recVector.elementAt(0) == null) {
				rightParen = ((Integer)recVector.elementAt(1)).intValue();
				stillBuilding = false;
			}
			else {
				builder.addElement(recVector);
				loc = ((Integer)recVector.elementAt(1)).intValue();
			}
		}
		return formVector(builder, rightParen, "FORMED A LIST OF ELEMENTS");
	}

	/**
	 * Replaces each pair with its value, recursively: "(a (b c))" becomes [a, [b, c]].
	 */
	public static Object removeParsingData(Vector input) {
		if (input.elementAt(0) instanceof Vector) {
			Vector tmp = (Vector)(input.elementAt(0));
			Vector ret = new Vector(tmp.size());
			for (int i = 0; i < tmp.size(); i++) {
				ret.addElement(removeParsingData((Vector)(tmp.elementAt(i))));
			}
			return ret;
		}
		else return input.elementAt(0);
	}

	/**
	 * Each entry must already be stripped to exactly four strings, passed to MailAddress in order;
	 * any other size throws InternalErr.
	 */
	public static Vector parseAddresses(Vector inVect) throws InternalErr {
		Vector rv = new Vector(10);
		for (int i = 0; i < inVect.size(); i++) {
			Vector curAddressVec = (Vector)(inVect.elementAt(i));
			if (curAddressVec.size() != 4) {
				throw new InternalErr("Wrong size vector to convert to mail address");
			}
			MailAddress ad = new MailAddress((String)curAddressVec.elementAt(0), (String)curAddressVec.elementAt(1),
					(String)curAddressVec.elementAt(2), (String)curAddressVec.elementAt(3))
				;
			rv.addElement(ad);
		}
		return rv;
	}

	public static String getLine() throws IOException {
		boolean foundNL = false;
		StringBuffer curLine = new StringBuffer();
		// Flushing first makes a pending prompt appear before the read blocks. Bytes are read up
		// to a newline or end of input, the newline is dropped, and each byte becomes one char.
		System.out.flush();
		while (foundNL == false) {
			int c = System.in.read();
			char cchar = (char)c;
			if (cchar == '\n' || c == -1) {
				foundNL = true;
			}
			else curLine.append(cchar);
		}
		return curLine.toString();
	}
}
