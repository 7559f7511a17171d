package garvedor.ime;

/**
 * Phonetic (注音) keymap on the standard Zhuyin layout. The tone keys 3, 4, 6 and 7 add their tone
 * mark and end the code; space ends it as first tone, which has no mark.
 */
public class ImePhonetic extends AbstractIme
{
	protected String inputKey="1qaz2wsxedcrfv5tgbyhnujm8ik,9ol.0p;/-";
	protected String outputChar="ㄅㄆㄇㄈㄉㄊㄋㄌㄍㄎㄏㄐㄑㄒㄓㄔㄕㄖㄗㄘㄙㄧㄨㄩㄚㄛㄜㄝㄞㄟㄠㄡㄢㄣㄤㄥㄦ";
	public ImePhonetic()
	{
		for(int i=0;i<inputKey.length();i++)
			(keymap[inputKey.charAt(i)])=outputChar.substring(i,i+1);
		keymap['3']="ˇT*";
		keymap['4']="ˋT*";
		keymap['6']="ˊT*";
		keymap['7']="˙T*";
		keymap[32]="T*";
	}
}
