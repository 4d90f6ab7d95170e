# CLARIN-PL SAD: saves the selected Sound and asks the program to detect its speech
Save as WAV file: "temp/temp.wav"
sendsocket localhost:7777 SAD
