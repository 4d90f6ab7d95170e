# CLARIN-PL Recognize: saves the selected Sound and asks the program to recognize it
Save as WAV file: "temp/temp.wav"
sendsocket localhost:7777 Recognize
