# CLARIN-PL Diarize: saves the selected Sound and asks the program to diarize it
Save as WAV file: "temp/temp.wav"
sendsocket localhost:7777 Diarize
