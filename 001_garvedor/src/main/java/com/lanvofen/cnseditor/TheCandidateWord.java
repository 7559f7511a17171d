/*
 * A Word subtype for entries in a candidate list; it adds no fields or behaviour of its own.
 */
package com.lanvofen.cnseditor;

import java.io.Serializable;

public class TheCandidateWord extends Word implements Serializable{

	TheCandidateWord(){}
  
  
}
