# CLARIN-PL Align: saves the selected Sound and the words of the selected TextGrid's first tier,
# and asks the program to align them
sound = selected: "Sound"
grid = selected: "TextGrid"
selectObject: sound
Save as WAV file: "temp/temp.wav"
selectObject: grid
text$ = ""
n = Get number of intervals: 1
for i to n
	label$ = Get label of interval: 1, i
	if label$ <> ""
		text$ = text$ + label$ + " "
	endif
endfor
Text writing preferences: "UTF-16"
writeFile: "temp/temp.txt", text$
selectObject: sound, grid
sendsocket localhost:7777 Align
